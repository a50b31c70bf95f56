package com.elvavik.vcareeu.entity;

/**
 * Data of the video list reply.
 */
public class VideoList {
}
