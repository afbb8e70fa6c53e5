/*
 * Sends one multipart/form-data POST built from text fields and file paths. The constructor copies
 * both maps, and upload refuses to send when both are empty. doPost writes all text parts first,
 * then one part per file streamed from disk, then the closing delimiter, and counts only an HTTP
 * 200 as success. The call blocks until the response is read or a timeout fires. Any exception is
 * printed and gives false.
 */
package com.torrerel.enterprise.live;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 基于HttpURLConnection的多部分上传文件与参数
 * </pre>
 */

public class MultipartUploader {

    /**
     * Parsed only inside doPost, so a malformed URL shows up as a false result from upload.
     */
    private String url;
    private Map<String, String> formFields = new HashMap<>(); // 常规表单
    /**
     * The filename sent is the text after the last "/". For "/sdcard/a/photo.jpg" it is
     * "photo.jpg", and a path with no slash is sent whole, since lastIndexOf gives -1 and -1 + 1
     * is 0.
     */
    private Map<String, String> fileParams = new HashMap<>(); // 需要上传的文件,key\path

    /**
     * Null maps count as empty, and entries are copied, so later changes to the caller's maps do
     * not reach the request.
     */
    public MultipartUploader(String url, Map<String, String> formFields, Map<String, String> fileParams) {
        if (fileParams != null) {
            this.fileParams.putAll(fileParams);
        }
        this.url = url;
        if (formFields != null) {
            this.formFields.putAll(formFields);
        }
    }

    /**
     * 上传
     *
     * @return 上传成功返回true
     */
    public boolean upload() {
        boolean hasFormFields = this.hasFormFields();
        boolean hasFileParams = this.hasFileParams();
        if (!hasFormFields && !hasFileParams) //如果没有表单元素，也没有文件直接返回
            return false;
        else {
            return doPost(hasFileParams, hasFormFields);
        }
    }

    private boolean hasFormFields() {
        return formFields.size() > 0;
    }

    private boolean hasFileParams() {
        return fileParams.size() > 0;
    }

    /**
     * @param uploadFile 是否上传文件
     * @param uploadParam 是否上传表单数据
     * @return 响应码为200时返回true
     */
    private boolean doPost(boolean uploadFile, boolean uploadParam) {
        BufferedReader br = null;
        boolean isSuccess = false;
        HttpURLConnection con = null;
        try {
            // 统一资源
            URL url = new URL(this.url);
            // 连接类的父类，Http协议的连接
            con = (HttpURLConnection) url.openConnection();
            // 设置输出流，需要上传数据
            con.setDoOutput(true);
            // 设置输入流
            con.setDoInput(true);
            // 关闭缓存
            con.setUseCaches(false);
            // 连接超时
            con.setConnectTimeout(3000);
            // 读取超时,服务器返回响应的时间，即在 con.getInputStream() 的时间
            con.setReadTimeout(4000);
            // 请求方式
            con.setRequestMethod("POST");
            // 请求头 设定字符集
            con.setRequestProperty("Charset", "utf-8");
            // 设置长连接
            con.setRequestProperty("connection", "Keep-Alive");
            // 设置请求类型 表单类型
            String BOUNDARY = "---------------------------7df2ad12508cc"; // 分界线
            // The delimiter lines below are string literals, not built from BOUNDARY, so changing
            // the boundary means editing each literal as well.
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            // 设置输出
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            // Text parts always come before file parts. Within each group, order follows HashMap
            // iteration, not insertion.
            if (uploadParam) {
                String formParam = this.buildFormFieldsPart();
                dos.write(formParam.getBytes());
            }

            // 上传文件
            if (uploadFile) {
                StringBuffer sb = null;
                for (String key : fileParams.keySet()) {
                    sb = new StringBuffer();
                    String filePath = fileParams.get(key);
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    sb.append("-----------------------------7df2ad12508cc\r\n")
                            .append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n")
                            .append("Content-Type:application/octet-stream;charset=utf-8\r\n")
                            .append("\r\n");

                    byte[] b = sb.toString().getBytes();
                    dos.write(b);

                    // A missing file throws here and is caught by the outer catch, ending the
                    // upload with false after earlier parts were already written.
                    FileInputStream fis = new FileInputStream(new File(filePath));
                    try {
                        // Copies the file in chunks of up to 10000 bytes. The CRLF after the loop
                        // ends the part before the next delimiter.
                        byte[] bs = new byte[10000];
                        int len;
                        while ((len = fis.read(bs)) != -1) {
                            dos.write(bs, 0, len);
                        }
                        dos.write("\r\n".getBytes());
                    } finally {
                        fis.close();
                    }
                }
            }
            // 结束
            dos.write("-----------------------------7df2ad12508cc--\r\n".getBytes());
            dos.flush();
            dos.close();

            // Waits for the server's status. Only 200 counts, so other 2xx codes such as 201 give
            // false.
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body is read line by line and joined without line breaks; it is not returned
                // to the caller.
                br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = "";
                String serverResponse = "";
                while ((line = br.readLine()) != null) {
                    serverResponse += line;
                }
                isSuccess = true;
            } else {
                con.disconnect();
                br = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, closing the reader if one was opened and disconnecting the
            // connection.
            try {
                if (br != null) {
                    br.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;

    }

    /**
     * Field "name" with value "Tom" gives a delimiter line, a Content-Disposition line with
     * name="name", a blank line, then "Tom" and CRLF. An empty map gives an empty string.
     */
    private String buildFormFieldsPart() {
        StringBuilder sb = new StringBuilder();
        if(hasFormFields()) {
            StringBuffer stringBuffer = null;
            for (String key : formFields.keySet()) {
                stringBuffer = new StringBuffer();
                stringBuffer.append("-----------------------------7df2ad12508cc\r\n")
                        .append("Content-Disposition: form-data; name=\"" + key + "\"\r\n")
                        .append("\r\n")
                        .append(formFields.get(key) + "\r\n");
                sb.append(stringBuffer.toString());
            }
        }

        return sb.toString();
    }

}
