/*
 * Plain bean shared by service sorts, report types and certification rows: id, name and is_hot,
 * plus certificationName, certification and drawable.
 */
package com.zennedex.yuelm.entity;

/**
 * One service sort or report type; the certification fields are for CertificationAdapter.
 */
public class LiveEntity {

    private int id;
    private String name;
    /**
     * Stored as an int; this class gives its values no meaning.
     */
    private int is_hot;
    private String certificationName;
    private String certification;
    /**
     * An int set through setDrawable; it reads 0 when unset.
     */
    private int drawable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
