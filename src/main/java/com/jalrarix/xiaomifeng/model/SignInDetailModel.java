/*
 * Groups the sign-in records of one date: date holds the day as a string and record holds a list
 * of RecordEntity rows, each a flat set of string fields with setters and getters. No method
 * derives or checks anything. setRecord keeps the caller's list reference, so later changes to
 * that list show through getRecord, and a list that was never set comes back as null, not empty.
 */
package com.jalrarix.xiaomifeng.model;

import java.util.List;

public class SignInDetailModel {

    private String date;
    /**
     * Code that loops over this list must handle null, since nothing here creates an empty list.
     */
    private List<RecordEntity> record;

    public void setDate(String date) {
        this.date = date;
    }
    public void setRecord(List<RecordEntity> record) {
        this.record = record;
    }

    public String getDate() {
        return date;
    }

    public List<RecordEntity> getRecord() {
        return record;
    }

    /**
     * Being a static nested class, a RecordEntity needs no enclosing SignInDetailModel instance
     * and can be created on its own.
     */
    public static class RecordEntity {

        private String id;
        private String apisid;

        private String taskid;

        private String address;

        /**
         * mapx and mapy are kept as strings, so any numeric use must parse them and handle null or
         * malformed text.
         */
        private String mapx;

        private String mapy;

        /**
         * photos is a single string; any split into several values happens outside this class.
         */
        private String photos;

        private String photostime;


        private String signtype;


        private String status;


        private String masttime;


        private String addtime;


        private String overtime;


        /**
         * Every field, including status and isoff, is a String, so these values are compared as
         * text, not as numbers or booleans.
         */
        private String isoff;

        private String time;

        /**
         * These setters only store the given reference; none trims, parses or rejects null.
         */
        public void setId(String id) {
            this.id = id;
        }
        public void setApisid(String apisid) {
            this.apisid = apisid;
        }
        public void setTaskid(String taskid) {
            this.taskid = taskid;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setMapx(String mapx) {
            this.mapx = mapx;
        }
        public void setMapy(String mapy) {
            this.mapy = mapy;
        }
        public void setPhotos(String photos) {
            this.photos = photos;
        }
        public void setPhotostime(String photostime) {
            this.photostime = photostime;
        }
        public void setSigntype(String signtype) {
            this.signtype = signtype;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public void setMasttime(String masttime) {
            this.masttime = masttime;
        }
        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
        public void setOvertime(String overtime) {
            this.overtime = overtime;
        }
        public void setIsoff(String isoff) {
            this.isoff = isoff;
        }
        public void setTime(String time) {
            this.time = time;
        }

        public String getId() {
            return id;
        }

        public String getApisid() {
            return apisid;
        }

        public String getTaskid() {
            return taskid;
        }

        public String getAddress() {
            return address;
        }

        public String getMapx() {
            return mapx;
        }

        public String getMapy() {
            return mapy;
        }

        public String getPhotos() {
            return photos;
        }

        public String getPhotostime() {
            return photostime;
        }

        public String getSigntype() {
            return signtype;
        }

        public String getStatus() {
            return status;
        }

        public String getMasttime() {
            return masttime;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getOvertime() {
            return overtime;
        }

        public String getIsoff() {
            return isoff;
        }

        public String getTime() {
            return time;
        }
    }
}
