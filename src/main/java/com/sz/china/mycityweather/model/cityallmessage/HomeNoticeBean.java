/*
 * Holds one home-page notice as private strings reached only through getters and setters. Every
 * field starts as "", so a getter returns null only after a setter has stored null.
 */
package com.sz.china.mycityweather.model.cityallmessage;

import com.sz.china.mycityweather.util.Dumper;

public class HomeNoticeBean extends Dumper {

	
private String wnurl = "";
		
private String color = "";

private String wnname = "";

private String hpImbtime = "";

private String hpImetime = "";

private String issele = "";

private String wnid ="";



public String getWnurl() {
	return wnurl;
}

public void setWnurl(String wnurl) {
	this.wnurl = wnurl;
}

public String getColor() {
	return color;
}

public void setColor(String color) {
	this.color = color;
}

public String getWnname() {
	return wnname;
}

public void setWnname(String wnname) {
	this.wnname = wnname;
}
/**
 * hpImbtime and hpImetime are kept as raw strings; no parsing or ordering between them is checked
 * here.
 */
public String getHpImbtime() {
	return hpImbtime;
}

public void setHpImbtime(String hpImbtime) {
	this.hpImbtime = hpImbtime;
}

public String getHpImetime() {
	return hpImetime;
}

public void setHpImetime(String hpImetime) {
	this.hpImetime = hpImetime;
}

public String getIssele() {
	return issele;
}

public void setIssele(String issele) {
	this.issele = issele;
}

public String getWnid() {
	return wnid;
}

public void setWnid(String wnid) {
	this.wnid = wnid;
}
		
}
