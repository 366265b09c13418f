/*
 * Holds one festival's name, description and start time, which Gson maps from the feast_* JSON
 * keys. On read, the description can be rewritten by an IFestivalService found through Axis.
 */
package mt.service.festival;

import com.ai.fly.settings.festival.IFestivalService;
import com.google.gson.annotations.SerializedName;

import tv.athena.core.axis.Axis;

public class Festival {
    @SerializedName("feast_name")
    private String name;
    @SerializedName("feast_desc")
    private String desc;
    @SerializedName("feast_date")
    private long startTime;

    /**
     * Leaves name and desc null and startTime 0 until they are filled in.
     */
    public Festival(){}

    public Festival(String name, String desc, long startTime) {
        this.name = name;
        this.desc = desc;
        this.startTime = startTime;
    }

    public String getName() {
        return name;
    }


    public String getDesc() {
        //如果是印度节日,则添加一个 Reminder 文本
        String desc = this.desc;
        IFestivalService service = Axis.Companion.getService(IFestivalService.class);
        // When no IFestivalService is registered, this returns the raw description, and only that
        // branch uses the local copy.
        return service != null ? service.appendIndiaFestivalReminderTag(this.desc) : desc;
    }

    public long getStartTime() {
        return startTime;
    }

}
