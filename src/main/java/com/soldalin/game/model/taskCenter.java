/*
 * Gson model of task-center progress, with keys matching the class comment: two completion flags
 * for picture tasks, a picture progress count, an easter egg claim state, and a free-gold
 * completion flag with its progress. Every field is an int, so a missing key reads as 0.
 */
package com.soldalin.game.model;

import com.google.gson.annotations.SerializedName;

/**
 * "complete_picture_1_over":0, //1,完成了免费领取金币任务
 * "complete_picture_2_over":0, //1,完成了看广告领取金币任务
 * "complete_picture_curr":3, //进度
 * "easter_egg":1,//彩蛋领取状态 ，1可以领取，0，领取后、跳圣诞领取后
 * "free_gold_over":1, //1完成了领冲量金币
 * "free_gold_curr":0, //pc收益，签到等进度
 */

public class taskCenter {

    @SerializedName("complete_picture_1_over")
    public int complete_picture_1_over;
    @SerializedName("complete_picture_2_over")
    public int complete_picture_2_over;
    @SerializedName("complete_picture_curr")
    public int complete_picture_curr;
    @SerializedName("easter_egg")
    public int easter_egg;
    @SerializedName("free_gold_over")
    public int free_gold_over;
    @SerializedName("free_gold_curr")
    public int free_gold_curr;

}
