/*
 * Builds and parses a JSON description of QUIC hints plus an optional experimental-options string
 * for Cronet. Hints are added one by one or read from a JSON string by the parsing constructor.
 * toString writes them back as a "hints" array of host/port/altPort objects, adding "options" only
 * when the stored option text is itself valid JSON. Hints survive a round trip through toString
 * and the parsing constructor even without "options", because parseFrom reads the hints before the
 * options.
 */
package com.yy.transvod.download;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// json extension for cronet
public class CronetConfig {
    public ArrayList<QuicHint> mQuicHintList = new ArrayList<>();
    private String mCronetExperimentalOption = null;

    public CronetConfig(String config) {
        this.parseFrom(config);
    }

    public CronetConfig() {}

    public void addQuicHint(String host, int port, int altPort) {
        this.mQuicHintList.add(new QuicHint(host, port, altPort));
    }

    public void setmCronetExperimentalOption(String option) {
        this.mCronetExperimentalOption = option;
    }

    /**
     * Checks the stored option string, not the argument: null, empty, or text that JSONObject
     * cannot parse returns false, so toString leaves "options" out.
     */
    private boolean validOption(String options) {
        if (this.mCronetExperimentalOption == null
                || this.mCronetExperimentalOption.isEmpty()) {
            return false;
        }
        try {
            JSONObject js = new JSONObject(this.mCronetExperimentalOption);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        JSONObject js = new JSONObject();
        try {
            JSONArray arrays = new JSONArray();
            for (QuicHint hint : this.mQuicHintList ) {
                JSONObject hintJS = new JSONObject();
                hintJS.put("host",   hint.mHost);
                hintJS.put("port",   hint.mPort);
                hintJS.put("altPort",hint.mAltPort);
                arrays.put(hintJS);
            }
            js.put("hints", arrays);
            if (validOption(this.mCronetExperimentalOption)) {
                js.put("options", this.mCronetExperimentalOption);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return js.toString();
    }

    private void parseFrom(String config) {
        try {
            // Any parse failure is only printed, and the object keeps whatever was read before the
            // failing step.
            JSONObject js = new JSONObject(config);
            JSONArray arrays = js.getJSONArray("hints");
            for (int iter = 0; iter < arrays.length(); ++iter) {
                JSONObject hintJS = arrays.getJSONObject(iter);
                // getInt and getString throw on a missing key, which leaves the earlier hints in
                // the list and skips the later ones.
                QuicHint hint = new QuicHint(hintJS.getString("host")
                        , hintJS.getInt("port")
                        , hintJS.getInt("altPort"));
                this.mQuicHintList.add(hint);
            }
            // getString throws when "options" is missing, so the hints already added stay in the
            // list and the option stays null.
            this.mCronetExperimentalOption = js.getString("options");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain value holder whose toString gives the same JSON object form that is used inside the
     * "hints" array.
     */
    static public class QuicHint {
        public String mHost;
        public int    mPort;
        public int    mAltPort;
        public QuicHint(String host, int port, int altPort) {
            this.mHost = host;
            this.mPort = port;
            this.mAltPort = altPort;
        }

        @Override
        public String toString() {
            JSONObject js = new JSONObject();
            try {
                js.put("host",    this.mHost);
                js.put("port",    this.mPort);
                js.put("altPort", this.mAltPort);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            return js.toString();
        }
    }
}
