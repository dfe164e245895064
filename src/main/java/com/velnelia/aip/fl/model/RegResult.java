/*
 * Holds the response text unparsed; listeners parse it as they need.
 */
package com.velnelia.aip.fl.model;

/** A face API answer, the response body as received. */
public class RegResult {
    private final String jsonRes;

    public RegResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
