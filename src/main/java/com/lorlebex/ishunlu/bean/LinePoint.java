/*
 * Holds one named point of a line model: id, name, coordinates, sequence number and a length kept
 * as a String. Jackson annotations make deserialization skip unknown JSON properties and make
 * serialization omit null values.
 */
package com.lorlebex.ishunlu.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson serializes through the getters, and getSeq, getLon and getLat never return null. Those
 * three are therefore written as 0 even when unset, while NON_NULL drops only a null id, name,
 * length or lineModelId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LinePoint implements Serializable {

    private static final long serialVersionUID = -8217613110887262614L;
    private Long id; // 点ID
    private String name; // 点名称
    private Double lon; // 点经度
    private Double lat; // 点纬度
    private String length;// 点到起点的长度
    private Long lineModelId;
    private Integer seq;

    public Long getLineModelId() {
        return lineModelId;
    }

    public void setLineModelId(Long lineModelId) {
        this.lineModelId = lineModelId;
    }

    public Integer getSeq() {
        // A point without seq reads as 0. It cannot be told apart from a point explicitly numbered
        // 0.
        return seq == null ? 0 : seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Double getLon() {
        // Latitude and longitude default to 0.0 when null, so an unplaced point reads as (0, 0).
        return lon == null ? Double.valueOf(0) : lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public Double getLat() {
        return lat == null ? Double.valueOf(0) : lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
