/*
 * Wrapper that LoganSquare fills from a reply whose polling policy sits under its response field.
 */
package com.ju.component.rights.gamesdk.entity;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class PollPolicyResponse implements Serializable {

    public PollPolicyReply response;

}
