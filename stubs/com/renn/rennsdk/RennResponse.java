// Plain stand-in for the Renren SDK's reply to a request that succeeded: the reply's JSON object.
package com.renn.rennsdk;

import org.json.JSONObject;

public class RennResponse {

	private final JSONObject responseObject;

	public RennResponse(JSONObject responseObject) {
		this.responseObject = responseObject;
	}

	public JSONObject getResponseObject() {
		return responseObject;
	}
}
