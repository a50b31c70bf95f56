package com.raltara.camera.data;

/**
 * Plain message record with public fields; the comment above shows sample values.
 */
public class SystemMsg {

    /**
     * isRead : 1
     * id : 10
     * msgId : 2018030101082041935866884
     * content : 探测到有物体经过
     * time : 2018-03-01T08:10:20
     * title : 人形报警
     */

    public int isRead;
    public int id;
    public String msgId;
    public String pictrue_url;
    public String active_user;
    public String content;
    public String url;
    public String time;
    public String title;
    public byte[] pictrue;
}
