/*
 * Holds one residence record as a flat set of text properties, each read and written through a
 * plain getter and setter pair. Every field is a String that starts as null, so dates, height,
 * phone and ID numbers are kept as text with no parsing, format check or conversion. The class
 * shares no state outside its own fields and needs no order of calls: any property may be set,
 * reset to null or read at any time. It defines no equals, hashCode or toString, so two instances
 * with the same values are still different objects, and it does not implement Serializable.
 */
package com.xy.sdosxy.tinnitus.bean;

// 居住信息
public class JuZhuInfo {

    /**
     * Stored as a String like every field here, so an identifier keeps leading zeros and any
     * non-digit characters exactly as set.
     */
    private String userid;	//用户ID
    private String lid;
    private String name;			//姓名
    private String mingzu;			//民族
    private String sex;	//性别
    /**
     * Any characters are accepted; no length or digit check is made, so a number with spaces,
     * dashes or a country prefix is kept unchanged.
     */
    private String lxphone;			//联系电话
    /**
     * Text rather than a number, so no unit or range is enforced and "175" and "1.75" are stored
     * alike.
     */
    private String shengao;			//身高
    /**
     * Kept as text, not a date type; the setter takes any pattern and getBirth hands it back
     * unchanged, so callers must agree on one format.
     */
    private String birth;	//出生日期
    private String politics;	//政治面貌
    private String fuby;
    private String marriage;		//婚姻状况
    /**
     * A String so an ID number with a trailing letter or a leading zero keeps its exact
     * characters; its length is not checked.
     */
    private String cardno;				//身份证号
    private String wllxfs;
    private String culture;
    private String haddress;
    /**
     * vehicle and carno are independent; a plate number can be set with no vehicle type, and the
     * reverse.
     */
    private String vehicle;				//交通工具类型
    private String carno;					//车牌号
    private String jaddress;				//居住地址
    /**
     * The field name is used as is, and its accessors getFznane and setFznane follow the same
     * spelling, so renaming it changes the bean property name.
     */
    private String fznane;			//房主姓名
    private String bzqk;
    private String addressadd;
    private String fzcardno;				//房主身份证号
    private String fzphone;				//房主电话
    private String fwno;
    /**
     * jztype, fwsource and zftype are separate free-text fields with no link between them; nothing
     * restricts them to a fixed set of values.
     */
    private String jztype;				//居住方式
    private String fwsource;				//房源来源
    private String zftype;				//租房方式
    private String season;
    private String cdate;
    private String jzqx;
    /**
     * Declared before djdate, while its accessor pair sits after getFwname; declaration order has
     * no effect on behaviour.
     */
    private String fwaddress;				//房屋所在地址
    private String djdate;
    private String fwname;
    private String dwphone;
    private String cytype;
    private String jydate;
    private String relationship;
    /**
     * The g-prefixed fields through gaddress form their own group; setting them never touches
     * name, sex, birth, cardno or haddress.
     */
    private String gname;	//监护人姓名
    private String gsex;		//监护人性别
    private String gbirth;	//监护人出生日期
    private String gcardno;	//监护人身份证号
    private String gaddress;	//监护人地址
    private String contract;
    private String znnun;
    private String insurance;
    private String insurancetype;
    private String hyprove;
    private String hyproveno;
    private String remarks;
    /**
     * Returns null until setUserid is called, because no field here has an initial value or
     * constructor default.
     */
    public String getUserid() {
        return userid;
    }

    /**
     * Stores the value as given, null and empty strings included; a second call overwrites the
     * first with no record of it.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMingzu() {
        return mingzu;
    }

    public void setMingzu(String mingzu) {
        this.mingzu = mingzu;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLxphone() {
        return lxphone;
    }

    public void setLxphone(String lxphone) {
        this.lxphone = lxphone;
    }

    public String getShengao() {
        return shengao;
    }

    public void setShengao(String shengao) {
        this.shengao = shengao;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getPolitics() {
        return politics;
    }

    public void setPolitics(String politics) {
        this.politics = politics;
    }

    public String getFuby() {
        return fuby;
    }

    public void setFuby(String fuby) {
        this.fuby = fuby;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getWllxfs() {
        return wllxfs;
    }

    public void setWllxfs(String wllxfs) {
        this.wllxfs = wllxfs;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getHaddress() {
        return haddress;
    }

    public void setHaddress(String haddress) {
        this.haddress = haddress;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getJaddress() {
        return jaddress;
    }

    public void setJaddress(String jaddress) {
        this.jaddress = jaddress;
    }

    public String getFznane() {
        return fznane;
    }

    public void setFznane(String fznane) {
        this.fznane = fznane;
    }

    public String getBzqk() {
        return bzqk;
    }

    public void setBzqk(String bzqk) {
        this.bzqk = bzqk;
    }

    public String getAddressadd() {
        return addressadd;
    }

    public void setAddressadd(String addressadd) {
        this.addressadd = addressadd;
    }

    public String getFzcardno() {
        return fzcardno;
    }

    public void setFzcardno(String fzcardno) {
        this.fzcardno = fzcardno;
    }

    public String getFzphone() {
        return fzphone;
    }

    public void setFzphone(String fzphone) {
        this.fzphone = fzphone;
    }

    public String getFwno() {
        return fwno;
    }

    public void setFwno(String fwno) {
        this.fwno = fwno;
    }

    public String getJztype() {
        return jztype;
    }

    public void setJztype(String jztype) {
        this.jztype = jztype;
    }

    public String getFwsource() {
        return fwsource;
    }

    public void setFwsource(String fwsource) {
        this.fwsource = fwsource;
    }

    public String getZftype() {
        return zftype;
    }

    public void setZftype(String zftype) {
        this.zftype = zftype;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getJzqx() {
        return jzqx;
    }

    public void setJzqx(String jzqx) {
        this.jzqx = jzqx;
    }

    public String getDjdate() {
        return djdate;
    }

    public void setDjdate(String djdate) {
        this.djdate = djdate;
    }

    public String getFwname() {
        return fwname;
    }

    public void setFwname(String fwname) {
        this.fwname = fwname;
    }

    public String getFwaddress() {
        return fwaddress;
    }

    public void setFwaddress(String fwaddress) {
        this.fwaddress = fwaddress;
    }

    public String getDwphone() {
        return dwphone;
    }

    public void setDwphone(String dwphone) {
        this.dwphone = dwphone;
    }

    public String getCytype() {
        return cytype;
    }

    public void setCytype(String cytype) {
        this.cytype = cytype;
    }

    public String getJydate() {
        return jydate;
    }

    public void setJydate(String jydate) {
        this.jydate = jydate;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getZnnun() {
        return znnun;
    }

    public void setZnnun(String znnun) {
        this.znnun = znnun;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    public String getInsurancetype() {
        return insurancetype;
    }

    public void setInsurancetype(String insurancetype) {
        this.insurancetype = insurancetype;
    }

    public String getHyprove() {
        return hyprove;
    }

    public void setHyprove(String hyprove) {
        this.hyprove = hyprove;
    }

    public String getHyproveno() {
        return hyproveno;
    }

    public void setHyproveno(String hyproveno) {
        this.hyproveno = hyproveno;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGsex() {
        return gsex;

    }

    public void setGsex(String gsex) {
        this.gsex = gsex;
    }

    public String getGbirth() {
        return gbirth;
    }

    public void setGbirth(String gbirth) {
        this.gbirth = gbirth;
    }

    public String getGcardno() {
        return gcardno;
    }

    public void setGcardno(String gcardno) {
        this.gcardno = gcardno;
    }

    public String getGaddress() {
        return gaddress;
    }

    public void setGaddress(String gaddress) {
        this.gaddress = gaddress;
    }

    /**
     * Like every getter here, returns the stored reference directly; since String is immutable, a
     * caller cannot change the record through it.
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * As with the other setters, nothing trims, limits or escapes the text before it is kept.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
