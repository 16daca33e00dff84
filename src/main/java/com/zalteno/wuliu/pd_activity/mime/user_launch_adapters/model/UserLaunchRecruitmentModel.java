/*
 * Holds five strings and an isTop flag for one entry. They are set once in the constructor and
 * read through getters; there are no setters.
 */
package com.zalteno.wuliu.pd_activity.mime.user_launch_adapters.model;

public class UserLaunchRecruitmentModel {
    private String ids;
    private String jobType;
    private String jiazhaoType;
    private String areaZp;
    private String create_time;
    /**
     * Boxed Boolean that may be null; unboxing it in a condition would then throw.
     */
    private Boolean isTop;

    /**
     * The time value is kept as the text passed in, with no parsing or formatting here.
     */
    public UserLaunchRecruitmentModel(String ids, String jobType,
                                      String jiazhaoType, String areaZp, String create_time,
                                      Boolean isTop) {
        this.ids = ids;
        this.jobType = jobType;
        this.jiazhaoType = jiazhaoType;
        this.areaZp = areaZp;
        this.create_time = create_time;
        this.isTop = isTop;
    }

    public String getIds() {
        return ids;
    }

    public String getJobType() {
        return jobType;
    }

    public String getJiazhaoType() {
        return jiazhaoType;
    }

    public String getAreaZp() {
        return areaZp;
    }

    public String getCreate_time() {
        return create_time;
    }

    public Boolean getIsTop() {
        return isTop;
    }
}
