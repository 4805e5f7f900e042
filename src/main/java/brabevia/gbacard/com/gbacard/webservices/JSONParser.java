/*
 * Turns name/value pairs into a UTF-8 URL-encoded form and sends it in one of two ways. A method
 * of exactly "GET" puts the form in the query string, and any other method sends it as a POST
 * body. The whole response body is then parsed as a single JSON object. Any exception along the
 * way is logged and turned into an empty object. The connection is disconnected on every path.
 */
package brabevia.gbacard.com.gbacard.webservices;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends a form to the web service and parses its JSON answer.
 */
public class JSONParser {

    /**
     * POST sends the parameters as a UTF-8 form, GET as the query string. Any failure gives an
     * empty JSONObject, so the caller's getInt("code") falls into its JSONException path.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        // Declared outside the try so the finally block can disconnect it; it stays null if the
        // form or the URL fails before a connection opens.
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                // The separator goes only between pairs, so pairs a=1 and b=2 give "a=1&b=2" and
                // an empty list gives an empty form.
                if (form.length() > 0) form.append("&");
                // A null value is sent as an empty one, so the pair becomes "name=".
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8"));
            }

            // The comparison is case-sensitive, so "get" takes the POST branch; a GET with no
            // params still ends the URL with "?".
            if (method.equals("GET")) {
                connection = (HttpURLConnection) new URL(url + "?" + form).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);

            // HttpURLConnection throws an IOException here for error status codes, so a 4xx or 5xx
            // reply also ends as an empty object.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            in.close();
            // A body that is not a JSON object, such as an array or an HTML page, throws a
            // JSONException and is caught below.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("GBACARD", "Request to " + url + " failed: " + e);
            return new JSONObject();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
