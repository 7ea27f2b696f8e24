/*
 * Holds one car model's specification as a flat set of properties, each read and written through a
 * plain getter and setter with no validation, conversion or cross-field updates. Almost every spec
 * is kept as a String, so values carry whatever text and units the source supplied. The price is a
 * Float, and the two identifiers are Integers that stay null until set. Models can be nested
 * through a list of child CarModel objects, giving a tree that callers walk by calling
 * getSubCarModels at each level.
 */
package com.lorlebex.ishunlu.bean;

import java.util.List;

/**
 * Inherits from BaseDomain, so whatever that base provides is shared with the other bean types
 * here that extend it, such as Commute.
 */
public class CarModel extends BaseDomain {

	/**
	 * Fixed version stamp used by Java serialization when instances are serialized; changing it
	 * makes instances written before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -799684930497019246L;
	// 车型
	private String name;
	// 拼音
	private String pinyin;
	// 车型ID
	private Integer pid;
	/**
	 * pname and node have no setter logic tied to pid, so these three values are independent and
	 * must be set consistently by the caller.
	 */
	private String pname;
	private Integer node;
	// 车型图片
	private String imageUrl;
	// 指导价
	private Float zhidaojia;
	// 厂商
	private String changshang;
	// 级别
	private String jibie;
	// 发动机
	private String fadongji;
	// 变速箱
	private String biansuxiang;
	// 长宽高
	private String changkuangao;
	// 车身结构
	private String cheshenjiegou;
	// 最高车速
	private String topSpeed;
	// 官方加速
	private String gfJiasu;
	// 实测加速
	private String scJiasu;
	// 实测制动
	private String scZhidong;
	// 实测油耗
	private String scYouhao;
	// 工信部油耗
	private String gxbYouhao;
	// 离地间隙
	private String lidijianxi;
	// 整车质保
	private String zhengchezhibao;

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it change this
	 * model's children; it is null until setSubCarModels is called.
	 */
	public List<CarModel> getSubCarModels() {
		return subCarModels;
	}

	/**
	 * Keeps the caller's list reference as given, so passing null clears the children; a list that
	 * contains this same model would form a cycle in the tree.
	 */
	public void setSubCarModels(List<CarModel> subCarModels) {
		this.subCarModels = subCarModels;
	}

	/**
	 * Each child is a full CarModel, so children can carry their own subCarModels to any depth.
	 */
	private List<CarModel> subCarModels;

	/**
	 * Overrides the inherited accessor so the name is read from and written to this class's own
	 * field; any call to getName on a CarModel, including one made from superclass code, returns
	 * this value.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Boxed Integer, so null marks an unset id rather than 0; compare with equals, since == on two
	 * Integer objects compares references outside the small cached range.
	 */
	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getNode() {
		return node;
	}

	public void setNode(Integer node) {
		this.node = node;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Returns a boxed Float that is null when no price was set; unboxing it into a float in that
	 * case throws NullPointerException.
	 */
	public Float getZhidaojia() {
		return zhidaojia;
	}

	public void setZhidaojia(Float zhidaojia) {
		this.zhidaojia = zhidaojia;
	}

	public String getChangshang() {
		return changshang;
	}

	public void setChangshang(String changshang) {
		this.changshang = changshang;
	}

	public String getJibie() {
		return jibie;
	}

	public void setJibie(String jibie) {
		this.jibie = jibie;
	}

	public String getFadongji() {
		return fadongji;
	}

	public void setFadongji(String fadongji) {
		this.fadongji = fadongji;
	}

	public String getBiansuxiang() {
		return biansuxiang;
	}

	public void setBiansuxiang(String biansuxiang) {
		this.biansuxiang = biansuxiang;
	}

	/**
	 * The combined length-width-height text is stored separately from chang, kuan and gao; setting
	 * one never updates the others, so a caller filling both forms must keep them in agreement.
	 */
	public String getChangkuangao() {
		return changkuangao;
	}

	public void setChangkuangao(String changkuangao) {
		this.changkuangao = changkuangao;
	}

	public String getCheshenjiegou() {
		return cheshenjiegou;
	}

	public void setCheshenjiegou(String cheshenjiegou) {
		this.cheshenjiegou = cheshenjiegou;
	}

	/**
	 * Speed and the following measurement fields are plain strings, so comparing them compares
	 * text: "180".compareTo("95") is negative because '1' sorts before '9', so numeric ordering
	 * needs parsing first.
	 */
	public String getTopSpeed() {
		return topSpeed;
	}

	public void setTopSpeed(String topSpeed) {
		this.topSpeed = topSpeed;
	}

	public String getGfJiasu() {
		return gfJiasu;
	}

	public void setGfJiasu(String gfJiasu) {
		this.gfJiasu = gfJiasu;
	}

	public String getScJiasu() {
		return scJiasu;
	}

	public void setScJiasu(String scJiasu) {
		this.scJiasu = scJiasu;
	}

	public String getScZhidong() {
		return scZhidong;
	}

	public void setScZhidong(String scZhidong) {
		this.scZhidong = scZhidong;
	}

	public String getScYouhao() {
		return scYouhao;
	}

	public void setScYouhao(String scYouhao) {
		this.scYouhao = scYouhao;
	}

	public String getGxbYouhao() {
		return gxbYouhao;
	}

	public void setGxbYouhao(String gxbYouhao) {
		this.gxbYouhao = gxbYouhao;
	}

	/**
	 * Kept independently of zuixiaolidijuli; the two setters write different fields, so reading
	 * one does not reflect a value set through the other.
	 */
	public String getLidijianxi() {
		return lidijianxi;
	}

	public void setLidijianxi(String lidijianxi) {
		this.lidijianxi = lidijianxi;
	}

	public String getZhengchezhibao() {
		return zhengchezhibao;
	}

	public void setZhengchezhibao(String zhengchezhibao) {
		this.zhengchezhibao = zhengchezhibao;
	}

	public String getChang() {
		return chang;
	}

	public void setChang(String chang) {
		this.chang = chang;
	}

	public String getKuan() {
		return kuan;
	}

	public void setKuan(String kuan) {
		this.kuan = kuan;
	}

	public String getGao() {
		return gao;
	}

	public void setGao(String gao) {
		this.gao = gao;
	}

	public String getZhouju() {
		return zhouju;
	}

	public void setZhouju(String zhouju) {
		this.zhouju = zhouju;
	}

	public String getQianlunju() {
		return qianlunju;
	}

	public void setQianlunju(String qianlunju) {
		this.qianlunju = qianlunju;
	}

	public String getHoulunju() {
		return houlunju;
	}

	public void setHoulunju(String houlunju) {
		this.houlunju = houlunju;
	}

	public String getZuixiaolidijuli() {
		return zuixiaolidijuli;
	}

	public void setZuixiaolidijuli(String zuixiaolidijuli) {
		this.zuixiaolidijuli = zuixiaolidijuli;
	}

	public String getZhengbeizhiliang() {
		return zhengbeizhiliang;
	}

	public void setZhengbeizhiliang(String zhengbeizhiliang) {
		this.zhengbeizhiliang = zhengbeizhiliang;
	}

	/**
	 * Door and seat counts are text, not int, so a missing value reads as null rather than 0, and
	 * arithmetic on them needs parsing first.
	 */
	public String getChemenshu() {
		return chemenshu;
	}

	public void setChemenshu(String chemenshu) {
		this.chemenshu = chemenshu;
	}

	public String getZuoweishu() {
		return zuoweishu;
	}

	public void setZuoweishu(String zuoweishu) {
		this.zuoweishu = zuoweishu;
	}

	public String getYouxiangrongji() {
		return youxiangrongji;
	}

	public void setYouxiangrongji(String youxiangrongji) {
		this.youxiangrongji = youxiangrongji;
	}

	public String getXinglixiangrongji() {
		return xinglixiangrongji;
	}

	public void setXinglixiangrongji(String xinglixiangrongji) {
		this.xinglixiangrongji = xinglixiangrongji;
	}

	public String getFdjXinghao() {
		return fdjXinghao;
	}

	public void setFdjXinghao(String fdjXinghao) {
		this.fdjXinghao = fdjXinghao;
	}

	public String getPailiang() {
		return pailiang;
	}

	public void setPailiang(String pailiang) {
		this.pailiang = pailiang;
	}

	/**
	 * Held apart from pailiang; nothing converts between the two, so each must be filled from the
	 * source separately.
	 */
	public String getPailiangL() {
		return pailiangL;
	}

	public void setPailiangL(String pailiangL) {
		this.pailiangL = pailiangL;
	}

	public String getJinqixingshi() {
		return jinqixingshi;
	}

	public void setJinqixingshi(String jinqixingshi) {
		this.jinqixingshi = jinqixingshi;
	}

	public String getQigangpailie() {
		return qigangpailie;
	}

	public void setQigangpailie(String qigangpailie) {
		this.qigangpailie = qigangpailie;
	}

	public String getQigangshu() {
		return qigangshu;
	}

	public void setQigangshu(String qigangshu) {
		this.qigangshu = qigangshu;
	}

	public String getMeigangqimenshu() {
		return meigangqimenshu;
	}

	public void setMeigangqimenshu(String meigangqimenshu) {
		this.meigangqimenshu = meigangqimenshu;
	}

	public String getYasuobi() {
		return yasuobi;
	}

	public void setYasuobi(String yasuobi) {
		this.yasuobi = yasuobi;
	}

	public String getPeiqijigou() {
		return peiqijigou;
	}

	public void setPeiqijigou(String peiqijigou) {
		this.peiqijigou = peiqijigou;
	}

	/**
	 * This and the following top-prefixed values are separate strings; no method derives one from
	 * another or pairs a torque value with its speed, so the caller keeps them matched.
	 */
	public String getTopMali() {
		return topMali;
	}

	public void setTopMali(String topMali) {
		this.topMali = topMali;
	}

	public String getTopGonglv() {
		return topGonglv;
	}

	public void setTopGonglv(String topGonglv) {
		this.topGonglv = topGonglv;
	}

	public String getTopZhuansu() {
		return topZhuansu;
	}

	public void setTopZhuansu(String topZhuansu) {
		this.topZhuansu = topZhuansu;
	}

	public String getTopNiuju() {
		return topNiuju;
	}

	public void setTopNiuju(String topNiuju) {
		this.topNiuju = topNiuju;
	}

	public String getTopNiujuZhuansu() {
		return topNiujuZhuansu;
	}

	public void setTopNiujuZhuansu(String topNiujuZhuansu) {
		this.topNiujuZhuansu = topNiujuZhuansu;
	}

	public String getFdjTeyoujishu() {
		return fdjTeyoujishu;
	}

	public void setFdjTeyoujishu(String fdjTeyoujishu) {
		this.fdjTeyoujishu = fdjTeyoujishu;
	}

	public String getRanliao() {
		return ranliao;
	}

	public void setRanliao(String ranliao) {
		this.ranliao = ranliao;
	}

	public String getRanliaohao() {
		return ranliaohao;
	}

	public void setRanliaohao(String ranliaohao) {
		this.ranliaohao = ranliaohao;
	}

	public String getGongyoufangshi() {
		return gongyoufangshi;
	}

	public void setGongyoufangshi(String gongyoufangshi) {
		this.gongyoufangshi = gongyoufangshi;
	}

	public String getGanggaicailiao() {
		return ganggaicailiao;
	}

	public void setGanggaicailiao(String ganggaicailiao) {
		this.ganggaicailiao = ganggaicailiao;
	}

	public String getGangticailiao() {
		return gangticailiao;
	}

	public void setGangticailiao(String gangticailiao) {
		this.gangticailiao = gangticailiao;
	}

	public String getHuanbaobiaozhun() {
		return huanbaobiaozhun;
	}

	public void setHuanbaobiaozhun(String huanbaobiaozhun) {
		this.huanbaobiaozhun = huanbaobiaozhun;
	}

	/**
	 * bsxJiancheng, bsxLeixing and biansuxiang are three unrelated fields as far as this class
	 * goes; none of the setters copies into another.
	 */
	public String getBsxJiancheng() {
		return bsxJiancheng;
	}

	public void setBsxJiancheng(String bsxJiancheng) {
		this.bsxJiancheng = bsxJiancheng;
	}

	public String getDangweishu() {
		return dangweishu;
	}

	public void setDangweishu(String dangweishu) {
		this.dangweishu = dangweishu;
	}

	public String getBsxLeixing() {
		return bsxLeixing;
	}

	public void setBsxLeixing(String bsxLeixing) {
		this.bsxLeixing = bsxLeixing;
	}

	public String getQudong() {
		return qudong;
	}

	public void setQudong(String qudong) {
		this.qudong = qudong;
	}

	public String getQianxuanjia() {
		return qianxuanjia;
	}

	public void setQianxuanjia(String qianxuanjia) {
		this.qianxuanjia = qianxuanjia;
	}

	public String getHouxuanjia() {
		return houxuanjia;
	}

	public void setHouxuanjia(String houxuanjia) {
		this.houxuanjia = houxuanjia;
	}

	public String getZhuli() {
		return zhuli;
	}

	public void setZhuli(String zhuli) {
		this.zhuli = zhuli;
	}

	/**
	 * Separate from cheshenjiegou; each has its own getter and setter, and neither falls back to
	 * the other when null.
	 */
	public String getChetijiegou() {
		return chetijiegou;
	}

	public void setChetijiegou(String chetijiegou) {
		this.chetijiegou = chetijiegou;
	}

	public String getQianzhidong() {
		return qianzhidong;
	}

	public void setQianzhidong(String qianzhidong) {
		this.qianzhidong = qianzhidong;
	}

	public String getHouzhidong() {
		return houzhidong;
	}

	public void setHouzhidong(String houzhidong) {
		this.houzhidong = houzhidong;
	}

	public String getZhuchezhidong() {
		return zhuchezhidong;
	}

	public void setZhuchezhidong(String zhuchezhidong) {
		this.zhuchezhidong = zhuchezhidong;
	}

	public String getQiantaiguige() {
		return qiantaiguige;
	}

	public void setQiantaiguige(String qiantaiguige) {
		this.qiantaiguige = qiantaiguige;
	}

	public String getHoutaiguige() {
		return houtaiguige;
	}

	public void setHoutaiguige(String houtaiguige) {
		this.houtaiguige = houtaiguige;
	}

	/**
	 * Like every String field here, returns null until set; callers that display these values need
	 * their own placeholder for missing data.
	 */
	public String getBeitaiguige() {
		return beitaiguige;
	}

	public void setBeitaiguige(String beitaiguige) {
		this.beitaiguige = beitaiguige;
	}

	// 长
	private String chang;
	// 宽
	private String kuan;
	// 高
	private String gao;
	// 轴距
	private String zhouju;
	// 前轮距
	private String qianlunju;
	// 后轮距
	private String houlunju;
	// 最小离地间隙
	private String zuixiaolidijuli;
	// 整备质量
	private String zhengbeizhiliang;
	// 车门数
	private String chemenshu;
	// 座位数
	private String zuoweishu;
	// 油箱
	private String youxiangrongji;
	// 行李箱
	private String xinglixiangrongji;
	// 发动机型号
	private String fdjXinghao;
	// 排量
	private String pailiang;
	// 排量L
	private String pailiangL;
	// 进气型式
	private String jinqixingshi;
	// 汽缸排列型式
	private String qigangpailie;
	// 汽缸数
	private String qigangshu;
	// 每缸气门数
	private String meigangqimenshu;
	// 压缩比
	private String yasuobi;
	// 配气结构
	private String peiqijigou;
	// 马力
	private String topMali;
	// 功率
	private String topGonglv;
	// 转速
	private String topZhuansu;
	// 扭矩
	private String topNiuju;
	// 扭矩转速
	private String topNiujuZhuansu;
	// 发动机特有技术
	private String fdjTeyoujishu;
	// 燃料形式
	private String ranliao;
	// 燃料标号
	private String ranliaohao;
	// 供油方式
	private String gongyoufangshi;
	// 缸盖材料
	private String ganggaicailiao;
	// 缸体材料
	private String gangticailiao;
	// 环保标准
	private String huanbaobiaozhun;
	// 变速箱简称
	private String bsxJiancheng;
	// 档位数
	private String dangweishu;
	// 变速箱
	private String bsxLeixing;
	// 驱动方式
	private String qudong;
	// 前悬挂
	private String qianxuanjia;
	// 后悬挂
	private String houxuanjia;
	// 助力
	private String zhuli;
	// 车体结构
	private String chetijiegou;
	// 前制动
	private String qianzhidong;
	// 后制动
	private String houzhidong;
	// 驻车制动
	private String zhuchezhidong;
	// 前胎规格
	private String qiantaiguige;
	// 后胎规格
	private String houtaiguige;
	// 备胎规格
	private String beitaiguige;

}
