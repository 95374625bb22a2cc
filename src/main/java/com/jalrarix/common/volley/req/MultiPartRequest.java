/*
 * Declares a request that takes named text fields and files and exposes each set as a map keyed by
 * name.
 */
package com.jalrarix.common.volley.req;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {

  void addStringUpload(String param, String content);

  void addFileUpload(String param, File file);

  Map<String, String> getStringUploads();

  Map<String, File> getFileUploads();

}
