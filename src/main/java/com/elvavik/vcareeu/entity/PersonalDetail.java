package com.elvavik.vcareeu.entity;

/**
 * Data of the personal detail reply.
 */
public class PersonalDetail {
}
