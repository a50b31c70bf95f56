package com.elvavik.vcareeu.entity;

/**
 * Data of the order reply.
 */
public class OrderNo {
}
