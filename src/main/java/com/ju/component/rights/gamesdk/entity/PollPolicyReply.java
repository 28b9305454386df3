package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * The pay-status poll policy: interval in seconds and the greatest number of polls.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PollPolicyReply implements Serializable {

    public int resultCode = -1;

    public int interval;

    public int maxTimes;
}
