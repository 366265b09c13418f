/*
 * Carries one battery snapshot whose fields are filled in by BatteryInfoUtils in the same package;
 * each value stays -1 when it was not read, and toJson writes all five under their field names as
 * keys.
 */
package cn.jiguang.d.file;

import org.json.JSONException;
import org.json.JSONObject;

public final class BatteryInfo {

    int level = -1; // 电池电量

    int scale = -1; // 电池总电量

    /**
     * BatteryInfoUtils only ever sets 0 to 3 here; an unmapped platform status leaves -1.
     */
    int status = -1; // 充电状态：0：表示未知；1：表示未充电；2：表示正在充电；3：表示电已充满

    int voltage = -1; // 电池电压

    int temperature = -1; // 电池温度

    public final JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("level", level);
            jsonObject.put("scale", scale);
            jsonObject.put("status", status);
            jsonObject.put("voltage", voltage);
            jsonObject.put("temperature", temperature);
        } catch (JSONException e) {
            // ignored
        }
        return jsonObject;
    }

    @Override
    public final String toString() {
        return "BatteryInfo{" + "level=" + level + ", scale=" + scale + ", status=" + status + ", voltage=" + voltage
                + ", temperature=" + temperature + '}';
    }
}
