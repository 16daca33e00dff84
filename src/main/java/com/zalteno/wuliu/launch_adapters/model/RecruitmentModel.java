/*
 * Holds one job-posting entry (job type, jiazhaoType, area, creation time, top flag and phone
 * number), all fixed at construction and exposed through getters only.
 */
package com.zalteno.wuliu.launch_adapters.model;

/*
* 发布招聘 Model
*
* */

public class RecruitmentModel {
    private String ids;
    private String jobType;
    private String jiazhaoType;
    private String areaZp;
    private String create_time;
    /**
     * May be null because it is a boxed Boolean; unboxing a null here throws.
     */
    private Boolean isTop;
    private String phoneNum;

    /**
     * Takes six String parameters and one Boolean in fixed order and stores them without checks.
     */
    public RecruitmentModel(String ids, String jobType, String jiazhaoType, String areaZp, String create_time, Boolean isTop, String phoneNum) {
        this.ids = ids;
        this.jobType = jobType;
        this.jiazhaoType = jiazhaoType;
        this.areaZp = areaZp;
        this.create_time = create_time;
        this.isTop = isTop;
        this.phoneNum = phoneNum;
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

    public String getPhoneNum() {
        return phoneNum;
    }
}
