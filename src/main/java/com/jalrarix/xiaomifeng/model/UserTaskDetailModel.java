/*
 * Holds one task-detail record as a serializable bean: an int type plus three nested objects, each
 * with its own location and time entry classes, and one with a company entry class. The code has
 * no logic beyond reading and writing fields, so whatever code fills an instance decides which
 * parts are set. Nothing here ties type to which of obj1, obj2 or obj3 is non-null. Unset object
 * fields stay null and unset int fields stay 0, so readers must check before dereferencing.
 */
package com.jalrarix.xiaomifeng.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring serialVersionUID, so Java derives one from each
 * class's shape. Adding, removing or retyping a field here or in any nested class can make earlier
 * serialized instances fail to load with InvalidClassException.
 */
public class UserTaskDetailModel implements Serializable{

    /**
     * Plain int with no range check that defaults to 0 if setType is never called. No method here
     * reads it to choose among obj1, obj2 and obj3.
     */
    private int type;
    /**
     * The three object fields are independent: setting one leaves the others untouched, so an
     * instance can hold any combination of them, including none.
     */
    private Obj1Entity obj1;
    private Obj2Entity obj2;
    private Obj3Entity obj3;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the given reference as is, null included, so later changes to that object show
     * through getObj1.
     */
    public void setObj1(Obj1Entity obj1) {
        this.obj1 = obj1;
    }

    public int getType() {
        return type;
    }

    public Obj1Entity getObj1() {
        return obj1;
    }

    public void setObj2(Obj2Entity obj2) {
        this.obj2 = obj2;
    }

    public Obj2Entity getObj2() {
        return obj2;
    }

    public void setObj3(Obj3Entity obj3) {
        this.obj3 = obj3;
    }

    public Obj3Entity getObj3() {
        return obj3;
    }

    /**
     * Keeps one company's values flat at its top level (companyName, pay, dayend, companyPhone,
     * companyId), where Obj1Entity keeps similar values per entry in its companyList.
     */
    public static class Obj2Entity implements Serializable {

        private String taskname;
        private String content;
        private String lookprice;
        private String turnoveraward;
        private String pay;
        private String companyName;
        private String dayend;
        private String gatherLocation;
        private String gatherTime;
        private String supName;
        private String supPhone;
        private String acceptTime;
        /**
         * totalNum is a String while lackNum is an int, so comparing them needs parsing first. For
         * example, totalNum "10" with lackNum 3 needs Integer.parseInt("10") to give 10 before
         * subtracting to 7, and a non-numeric totalNum would throw NumberFormatException there.
         */
        private String totalNum;
        private int lackNum;
        private String getendtime;
        private String companyPhone;
        /**
         * Element type is Obj2Entity.LocationListEntity, not the same-named classes in Obj1Entity
         * or Obj3Entity, so lists cannot be moved between them without copying each element.
         */
        private List<LocationListEntity> locationList;
        private List<TimeListEntity> timeList;
        /**
         * Plain int with no check that defaults to 0 when unset, the same as an explicit 0.
         */
        private int isToday;
        private String clientNum;
        private int companyId;

        public int getIsToday() {
            return isToday;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        public void setTaskname(String taskname) {
            this.taskname = taskname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLookprice(String lookprice) {
            this.lookprice = lookprice;
        }

        public void setTurnoveraward(String turnoveraward) {
            this.turnoveraward = turnoveraward;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDayend(String dayend) {
            this.dayend = dayend;
        }

        public void setGatherLocation(String gatherLocation) {
            this.gatherLocation = gatherLocation;
        }

        public void setGatherTime(String gatherTime) {
            this.gatherTime = gatherTime;
        }

        public void setSupName(String supName) {
            this.supName = supName;
        }

        public void setSupPhone(String supPhone) {
            this.supPhone = supPhone;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setLackNum(int lackNum) {
            this.lackNum = lackNum;
        }

        public void setGetendtime(String getendtime) {
            this.getendtime = getendtime;
        }

        /**
         * Keeps the caller's list object rather than a copy, so adding to that list afterwards
         * changes what getLocationList returns. Serializing the enclosing object only works if the
         * list implementation and its elements are Serializable, which ArrayList is.
         */
        public void setLocationList(List<LocationListEntity> locationList) {
            this.locationList = locationList;
        }

        public void setTimeList(List<TimeListEntity> timeList) {
            this.timeList = timeList;
        }

        public String getTaskname() {
            return taskname;
        }

        public String getContent() {
            return content;
        }

        public String getLookprice() {
            return lookprice;
        }

        public String getTurnoveraward() {
            return turnoveraward;
        }

        public String getPay() {
            return pay;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDayend() {
            return dayend;
        }

        public String getGatherLocation() {
            return gatherLocation;
        }

        public String getGatherTime() {
            return gatherTime;
        }

        public String getSupName() {
            return supName;
        }

        public String getSupPhone() {
            return supPhone;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public int getLackNum() {
            return lackNum;
        }

        public String getGetendtime() {
            return getendtime;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        public String getClientNum() {
            return clientNum;
        }

        public void setClientNum(String clientNum) {
            this.clientNum = clientNum;
        }

        /**
         * Returns the stored list itself, or null if it was never set, and callers that modify it
         * change this object's state.
         */
        public List<LocationListEntity> getLocationList() {
            return locationList;
        }

        public List<TimeListEntity> getTimeList() {
            return timeList;
        }

        /**
         * Has the same fields as the location classes in Obj1Entity and Obj3Entity but is a
         * separate nested type, serialized under its own class name.
         */
        public static class LocationListEntity implements Serializable{

            private String location;
            /**
             * mapx, mapy and range are held as Strings, so any numeric use needs parsing such as
             * Double.parseDouble, and a null or empty value makes that parse throw.
             */
            private String mapx;

            private String mapy;
            private String range;
            /**
             * Int that defaults to 0, with no check on any value set.
             */
            private int status;

            public void setLocation(String location) {
                this.location = location;
            }

            public void setMapx(String mapx) {
                this.mapx = mapx;
            }

            public void setMapy(String mapy) {
                this.mapy = mapy;
            }

            public void setRange(String range) {
                this.range = range;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getLocation() {
                return location;
            }

            public String getMapx() {
                return mapx;
            }

            public String getMapy() {
                return mapy;
            }

            public String getRange() {
                return range;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Holds one time entry as a String plus an int status, and the text format of time is not
         * checked here.
         */
        public static class TimeListEntity implements Serializable{

            private String time;
            private int status;

            public void setTime(String time) {
                this.time = time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }
        }
    }

    /**
     * Unlike the other two entities, this one has mostpay in place of a single pay and a
     * companyList in place of flat company fields. It has no gatherLocation, gatherTime, supName,
     * supPhone or acceptTime fields.
     */
    public static class Obj1Entity implements Serializable {

        private String taskname;
        private String content;
        private String lookprice;
        private String turnoveraward;
        private String totalNum;
        private int lackNum;
        /**
         * Stored as a String with no link in code to the pay values inside companyList entries,
         * and nothing here computes it from them.
         */
        private String mostpay;
        private String getendtime;
        private List<LocationListEntity> locationList;
        private List<TimeListEntity> timeList;
        /**
         * Each entry is an Obj1Entity.CompanyListEntity. The list may be null or empty, and
         * nothing here prevents two entries with the same companyId.
         */
        private List<CompanyListEntity> companyList;
        private int isToday;
        private String clientNum;

        public int getIsToday() {
            return isToday;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        public void setTaskname(String taskname) {
            this.taskname = taskname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLookprice(String lookprice) {
            this.lookprice = lookprice;
        }

        public void setTurnoveraward(String turnoveraward) {
            this.turnoveraward = turnoveraward;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setLackNum(int lackNum) {
            this.lackNum = lackNum;
        }

        public void setMostpay(String mostpay) {
            this.mostpay = mostpay;
        }

        public void setGetendtime(String getendtime) {
            this.getendtime = getendtime;
        }

        public String getClientNum() {
            return clientNum;
        }

        public void setClientNum(String clientNum) {
            this.clientNum = clientNum;
        }


        public void setLocationList(List<LocationListEntity> locationList) {
            this.locationList = locationList;
        }

        public void setTimeList(List<TimeListEntity> timeList) {
            this.timeList = timeList;
        }

        /**
         * Stores the list reference itself, so the aliasing and Serializable rules of
         * setLocationList apply here too.
         */
        public void setCompanyList(List<CompanyListEntity> companyList) {
            this.companyList = companyList;
        }

        public String getTaskname() {
            return taskname;
        }

        public String getContent() {
            return content;
        }

        public String getLookprice() {
            return lookprice;
        }

        public String getTurnoveraward() {
            return turnoveraward;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public int getLackNum() {
            return lackNum;
        }

        public String getMostpay() {
            return mostpay;
        }

        public String getGetendtime() {
            return getendtime;
        }

        public List<LocationListEntity> getLocationList() {
            return locationList;
        }

        public List<TimeListEntity> getTimeList() {
            return timeList;
        }

        public List<CompanyListEntity> getCompanyList() {
            return companyList;
        }

        /**
         * A separate type from the other two LocationListEntity classes despite identical fields,
         * so code that handles locations from more than one entity must deal with each class on
         * its own.
         */
        public static class LocationListEntity  implements Serializable{

            private String location;
            private String mapx;
            private String mapy;
            private String range;
            private int status;

            public void setLocation(String location) {
                this.location = location;
            }

            public void setMapx(String mapx) {
                this.mapx = mapx;
            }

            public void setMapy(String mapy) {
                this.mapy = mapy;
            }

            public void setRange(String range) {
                this.range = range;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getLocation() {
                return location;
            }

            public String getMapx() {
                return mapx;
            }

            public String getMapy() {
                return mapy;
            }

            public String getRange() {
                return range;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Has the same shape as the other TimeListEntity classes but is not assignable to them.
         */
        public static class TimeListEntity implements Serializable{

            private String time;
            private int status;

            public void setTime(String time) {
                this.time = time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * One entry of companyList with no constructor, so each field starts null or 0 until its
         * setter runs.
         */
        public static class CompanyListEntity implements Serializable{

            private String companyName;
            private String pay;
            private String dayend;
            /**
             * Int with no range check, kept apart from the status fields of the location and time
             * entries.
             */
            private int cstatus;
            private String phone;
            private int companyId;

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setPay(String pay) {
                this.pay = pay;
            }

            public void setDayend(String dayend) {
                this.dayend = dayend;
            }

            public void setCstatus(int cstatus) {
                this.cstatus = cstatus;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getPay() {
                return pay;
            }

            public String getDayend() {
                return dayend;
            }

            public int getCstatus() {
                return cstatus;
            }

            public String getPhone() {
                return phone;
            }

            public int getCompanyId() {
                return companyId;
            }

            /**
             * companyId defaults to 0 when never set, which reads the same as an explicit 0.
             */
            public void setCompanyId(int companyId) {
                this.companyId = companyId;
            }
        }
    }

    /**
     * Carries the same flat company fields as Obj2Entity, but has signNum and dateNum where
     * Obj2Entity has totalNum, lackNum and getendtime.
     */
    public static class Obj3Entity implements Serializable{

        private String taskname;
        private String content;
        private String lookprice;
        private String turnoveraward;
        private String pay;
        private String companyName;
        private String dayend;
        private String gatherLocation;
        private String gatherTime;
        private String supName;
        private String supPhone;
        private String acceptTime;
        /**
         * signNum is an int while dateNum is a String, so using them together in arithmetic needs
         * dateNum parsed first, and that parse throws on non-numeric text.
         */
        private int signNum;
        private String dateNum;
        private String companyPhone;
        private String clientNum;
        private List<LocationListEntity> locationList;
        private List<TimeListEntity> timeList;
        private int isToday;

        public int getIsToday() {
            return isToday;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        public void setTaskname(String taskname) {
            this.taskname = taskname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLookprice(String lookprice) {
            this.lookprice = lookprice;
        }

        public void setTurnoveraward(String turnoveraward) {
            this.turnoveraward = turnoveraward;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setDayend(String dayend) {
            this.dayend = dayend;
        }

        public void setGatherLocation(String gatherLocation) {
            this.gatherLocation = gatherLocation;
        }

        public void setGatherTime(String gatherTime) {
            this.gatherTime = gatherTime;
        }

        public void setSupName(String supName) {
            this.supName = supName;
        }

        public void setSupPhone(String supPhone) {
            this.supPhone = supPhone;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        /**
         * Accepts any int, negative included, and no check ties it to dateNum.
         */
        public void setSignNum(int signNum) {
            this.signNum = signNum;
        }

        public String getClientNum() {
            return clientNum;
        }

        public void setClientNum(String clientNum) {
            this.clientNum = clientNum;
        }


        /**
         * Stores the caller's list reference. The list must hold Obj3Entity.LocationListEntity
         * elements and be Serializable for the enclosing object to serialize.
         */
        public void setLocationList(List<LocationListEntity> locationList) {
            this.locationList = locationList;
        }

        public void setTimeList(List<TimeListEntity> timeList) {
            this.timeList = timeList;
        }

        public String getTaskname() {
            return taskname;
        }

        public String getContent() {
            return content;
        }

        public String getLookprice() {
            return lookprice;
        }

        public String getTurnoveraward() {
            return turnoveraward;
        }

        public String getPay() {
            return pay;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDayend() {
            return dayend;
        }

        public String getGatherLocation() {
            return gatherLocation;
        }

        public String getGatherTime() {
            return gatherTime;
        }

        public String getSupName() {
            return supName;
        }

        public String getSupPhone() {
            return supPhone;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public int getSignNum() {
            return signNum;
        }

        public String getDateNum() {
            return dateNum;
        }

        public void setDateNum(String dateNum) {
            this.dateNum = dateNum;
        }

        public String getCompanyPhone() {
            return companyPhone;
        }

        public void setCompanyPhone(String companyPhone) {
            this.companyPhone = companyPhone;
        }

        /**
         * Returns the stored list or null, with no copy, matching the other entities' list
         * getters.
         */
        public List<LocationListEntity> getLocationList() {
            return locationList;
        }

        public List<TimeListEntity> getTimeList() {
            return timeList;
        }

        /**
         * Third LocationListEntity class, identical in fields to the other two but a distinct
         * class reached only through Obj3Entity.
         */
        public static class LocationListEntity implements Serializable{

            private String location;
            private String mapx;
            private String mapy;
            private String range;
            private int status;

            public void setLocation(String location) {
                this.location = location;
            }

            public void setMapx(String mapx) {
                this.mapx = mapx;
            }

            public void setMapy(String mapy) {
                this.mapy = mapy;
            }

            public void setRange(String range) {
                this.range = range;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getLocation() {
                return location;
            }

            public String getMapx() {
                return mapx;
            }

            public String getMapy() {
                return mapy;
            }

            public String getRange() {
                return range;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Time entry type of Obj3Entity, where time stays unparsed text and status is an unchecked
         * int.
         */
        public static class TimeListEntity implements Serializable{

            private String time;
            private int status;

            public void setTime(String time) {
                this.time = time;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTime() {
                return time;
            }

            /**
             * Returns 0 if setStatus was never called, the same as an explicit 0.
             */
            public int getStatus() {
                return status;
            }
        }
    }
}
