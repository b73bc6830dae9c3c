/*
 * Builds loopj RequestParams for the HTTP layer: a JSON payload wrapped in a req envelope, or a
 * file attached as a binary multipart part. It also turns a string list into a JSONArray. No
 * method throws; a failure prints a stack trace and the partly filled params object is still
 * returned, so the caller sends whatever was added before the failure.
 */
package com.aldevio.poisonnovelgirl.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamsUtils  {
    /**
     * 组织一个请求参数
     */
    public static RequestParams initRequestParams(JSONObject jsonData) {

        RequestParams params = new RequestParams();
        // 包装为 {"req": {"data": jsonData}}
        JSONObject req = new JSONObject();
        // If wrapping fails, the stack trace is printed and the returned params carry no req field
        // at all.
        try {
            JSONObject data = new JSONObject();
            data.put("data", jsonData);
            req.put("req", data);
            params.put("req", req);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    public static RequestParams upLoadRequestParams(File file, String filename){
        RequestParams params = new RequestParams();
        try {
            // The name is sent as a plain field beside the file part, so a missing file leaves
            // only this field.
            params.put("filename", filename);
            params.put("files", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static RequestParams upRequestParams(File file, String filename){
        RequestParams params = new RequestParams();
        try {
            params.put("imageFile", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds the same two fields as upLoadRequestParams.
     */
    public static RequestParams downLoadRequestParams(File file, String filename){
        RequestParams params = new RequestParams();
        try {
            params.put("filename", filename);
            params.put("files", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 将列表转换为JsonArray
     * @return  JsonArray
     */
    public static JSONArray listToJSONArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        // A null list gives an empty array instead of an exception; otherwise the elements keep
        // their order.
        if(list==null){
            return jsonArray;
        }
        int size = list.size();
        for (int i = 0; i <size ; i++) {
            jsonArray.put(list.get(i));
        }
        return jsonArray;
    }
}
