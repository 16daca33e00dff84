/*
 * Builds fixed lists of display strings for pickers. Each method returns a new ArrayList on every
 * call, and the class holds no state, so calls can come in any order. Most lists begin with a
 * prompt entry, so a caller's real options start at index 1. Type() and setTopTime() have no
 * prompt, so their index 0 is already a real choice.
 */
package com.zalteno.wuliu.utils

class InitDatasUtils {
    //车辆类型
    fun carTpye(): List<String> {
        // The list is typed as a read-only List but is a new mutable ArrayList, so changes stay
        // with one caller. It has 13 entries, the prompt plus 12 vehicle types; for example, index
        // 3 is 微型车.
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("普通车")
        datas.add("翻斗车")
        datas.add("微型车")
        datas.add("中型车")
        datas.add("牵引车")
        datas.add("吊车")
        datas.add("自卸吊")
        datas.add("压路机")
        datas.add("挖机")
        datas.add("铲车")
        datas.add("平地机")
        datas.add("洒水车")
        return datas
    }

    //吊车吨位
    fun carDiaoCheDunWeiLifang(): List<String> {
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("20吨")
        datas.add("25吨")
        // 其他 is a catch-all last entry for tonnages not listed.
        datas.add("其他")
        return datas
    }

    //吊车节秆
    fun carDiaoCheJieGuan(): List<String> {
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("4节秆")
        datas.add("5节秆")
        return datas
    }

    //微型车
    fun carWeiXingChe(): List<String> {
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("单排")
        datas.add("双排")
        return datas
    }

    //中型车
    fun carZhongXingChe(): List<String> {
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("高栏")
        datas.add("侧翻")
        datas.add("槽子")
        return datas
    }

    //牵引车
    fun carQianyinChe():List<String>{
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("平板")
        datas.add("高低板")
        datas.add("机械版")
        // 侧翻 and 槽子 also appear in carZhongXingChe, so the same text can come from either list.
        datas.add("侧翻")
        datas.add("槽子")
        return datas
    }
    //压路机
    fun carYaLuJi():List<String>{
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("双轮")
        datas.add("单轮")
        datas.add("胶轮")
        return datas
    }

    //招聘求职分类
    fun zhaoPinQiuZhiType():List<String>{
        var datas = ArrayList<String>()
        datas.add("请选择")
        datas.add("招聘")
        datas.add("求职")
        datas.add("顶班")
        return datas
    }
    //单位
    fun unit(): List<String> {
        var datas = ArrayList<String>()
        // This prompt text differs from the plain 请选择 used by the other lists.
        datas.add("请选择单位")
        datas.add("吨")
        datas.add("立方")
        return datas
    }
    //物流大厅类型
    fun Type(): List<String> {
        var datas = ArrayList<String>()
        // There is no prompt entry, so index 0 maps straight to 车源.
        datas.add("车源")
        datas.add("货源")
        datas.add("救援")
        datas.add("招聘")
        datas.add("转让")
        return datas
    }
    //置顶时间
    fun setTopTime(): List<String> {
        var datas = ArrayList<String>()
        // There is no prompt, and the hours are not evenly spaced, so position cannot be turned
        // into hours by arithmetic; for example, index 3 is 6小时, not 4.
        datas.add("1小时")
        datas.add("2小时")
        datas.add("3小时")
        datas.add("6小时")
        datas.add("12小时")
        datas.add("24小时")
        return datas
    }



}
