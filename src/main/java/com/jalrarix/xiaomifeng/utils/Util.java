/*
 * Static helpers with no shared state, used for request tokens, downloaded packages, images,
 * distances and display values. compressInputStreamToByte decodes a bitmap and hands it to
 * compressImage, and uploadPic passes the transfer to UploadUtil on SingleVolleyUtil's request
 * queue.
 */
package com.jalrarix.xiaomifeng.utils;

/**
 * 通用工具方法
 */
public class Util {

    /**
     * ApiV2 接口的 token：接口路径（不含 "s=/"）、版本名和 api_key 拼接后的 MD5（32 位小写十六进制）。
     */
    public static String getToken(String path, String versionName) {
        // A null versionName adds nothing, instead of the text "null" that plain concatenation
        // would add.
        String source = path + (versionName == null ? "" : versionName) + "android";
        try {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so byte -1 prints as ff; %02x pads
                // 0x0a to 0a, which keeps 16 digest bytes at exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing MD5 provider, yields an empty token instead of an
            // exception.
            return "";
        }
    }

    /**
     * 检查下载的安装包是否完整：能作为 zip 打开，并且含有 AndroidManifest.xml。
     */
    public static boolean checkAPKState(android.content.Context context, String path) {
        if (path == null || !new java.io.File(path).isFile()) {
            return false;
        }
        java.util.zip.ZipFile zip = null;
        try {
            // ZipFile throws an IOException for a truncated or non-zip file, and that is how an
            // incomplete download ends up as false.
            zip = new java.util.zip.ZipFile(path);
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (java.io.IOException e) {
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    /**
     * 把图片压成 JPEG，逐步降低质量，直到不超过 maxKb（千字节）或质量已降到最低。
     */
    public static byte[] compressImage(android.graphics.Bitmap image, int maxKb) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int quality = 100;
        image.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, ... down to 10, so there are at most ten compress passes; at 10
        // the result is returned even if it is still too large. Example: maxKb 200 allows 204,800
        // bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(android.graphics.Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 从输入流读出图片并压到不超过 maxKb（千字节）；流不是图片时返回 null。流由本方法关闭。
     */
    public static byte[] compressInputStreamToByte(java.io.InputStream in, int maxKb) {
        try {
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not a decodable image.
            if (bitmap == null) {
                return null;
            }
            return compressImage(bitmap, maxKb);
        } finally {
            try {
                in.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /**
     * 两点间的球面距离（米），参数顺序：经度1、纬度1、经度2、纬度2。
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Haversine form on a sphere of radius 6378137 m; two points 0.001 degrees of latitude
        // apart on one meridian give 6378137 × 0.001 × π/180 ≈ 111.3 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    /**
     * dp 换算成像素（四舍五入）。
     */
    public static int dip2px(android.content.Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values: 15 dp at density 1.5 is 22.5 +
        // 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 去掉金额末尾无用的 0 和小数点："120.00" → "120"，"120.50" → "120.5"；null 为 ""。
     */
    public static String change00(String value) {
        if (value == null) {
            return "";
        }
        String s = value.trim();
        // Zeros are stripped only when there is a decimal point, so "1200" keeps its trailing
        // zeros while "3.10" loses one.
        if (s.indexOf('.') >= 0) {
            while (s.endsWith("0")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.endsWith(".")) {
                s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * 上传一张图片到 SingleVolleyUtil.uploadUrl（multipart POST，带公共参数和 userId），
     * 服务器返回 {data:{picUrl}}；结果经 listener 在主线程回调，responseCode 为 1 时成功。
     */
    public static void uploadPic(android.content.Context context, String filePath,
                                 com.jalrarix.common.util.UploadUtil.OnUploadProcessListener listener) {
        com.jalrarix.xiaomifeng.network.SingleVolleyUtil volley =
                com.jalrarix.xiaomifeng.network.SingleVolleyUtil.getInstance(context);
        // LinkedHashMap keeps the fields in insertion order: the common parameters first, then
        // userId.
        java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();
        volley.addCommonParams(params);
        params.put("userId", com.jalrarix.xiaomifeng.app.AppProfile.getInstance(context).getUserId());
        com.jalrarix.common.util.UploadUtil.uploadFile(volley.getRequestQueue(),
                com.jalrarix.xiaomifeng.network.SingleVolleyUtil.uploadUrl, "file",
                filePath == null ? null : new java.io.File(filePath), params, listener);
    }

    /**
     * 上传前把图片缩小：长边不超过 1280 像素、文件不超过 500KB，返回缩小后的图片路径；
     * 图片已在限制内或读不了时返回原路径。耗时，在子线程调用。
     */
    public static String getScalePicturePathName(android.content.Context context, String filePath) {
        try {
            return com.jalrarix.common.util.ImageZip.getBuild().setMaxSize(500).setMaxLength(1280).build()
                    .zipImage(filePath);
        } catch (java.io.FileNotFoundException e) {
            // A missing source file returns the input path unchanged instead of failing.
            return filePath;
        }
    }
}
