/*
 * Wraps a JSON detail string as extended request statistics, exposing it only when it is valid
 * JSON without certain keys.
 */
package org.chromium.custom.net.impl;

import org.chromium.custom.net.RequestFinishedInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetRequestExtStats extends RequestFinishedInfo.if_ {
    private boolean mHasDetails = false;
    private String  mExtDetail = "";

    public CronetRequestExtStats(String detail)
    {
        try {

            JSONObject jsonObj = new JSONObject(detail);
            // If either key is present or parsing fails, hasExtStatDetail returns false and
            // getExtStatDetail returns an empty string.
            if (jsonObj.has("sess_reusd") || jsonObj.has("metric_cover"))
            {
                mHasDetails = false;
            }
            else
            {
                mExtDetail = detail;
                mHasDetails = true;
            }
        } catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean hasExtStatDetail()
    {
        return mHasDetails;
    }

    @Override
    public String getExtStatDetail()
    {
        return mExtDetail;
    }
}
