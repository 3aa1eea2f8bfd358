/*
 * Builds error values that carry a status code and a message. Codes are looked up in a static
 * code-to-message table, with the entry under "0" as the fallback, and toString serializes the
 * value to JSON.
 */
package hzzc.jucai.app.utils.http;

import hzzc.jucai.app.utils.collection.VTMaps;
import hzzc.jucai.app.utils.json.Json;

import java.util.Map;

public class HttpError {
	
	private static Map<String, String> ERROR_MAPS = VTMaps.hasMap();

	private String  message;

	private String  status;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public static HttpError error(String code) {
		if(ERROR_MAPS.isEmpty())
		{
		}
		String resone =ERROR_MAPS.get(code);
		if(null==resone)
		{
			resone =ERROR_MAPS.get("0");
		}
		HttpError error =new HttpError();
		error.setStatus(code);
		error.setMessage(resone);
		return error;
	}
	
	public static HttpError error(int code) {
		return error(Integer.toString(code));
	}
	
	public static HttpError error(int i,Exception  e) {
		HttpError  err =error(i);
		// The looked-up message is used as a format pattern. A message "Error: %s" with an
		// IOException becomes "Error: java.io.IOException", followed by any detail text.
		String  ft  =String.format(err.getMessage(), e.toString());
		err.setMessage(ft);
		return err;
	}
	
	public static HttpError reqError(String msg)
	{
		HttpError error =new HttpError();
		// Request errors always carry status "202" and the caller's own text.
		error.setStatus("202");
		error.setMessage(msg);
		return error;
	}

	@Override
	public String toString() {
		return Json.toJson(this);
	}

	
	
}
