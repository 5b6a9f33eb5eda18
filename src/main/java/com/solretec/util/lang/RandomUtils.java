/*
 * Builds random Chinese-style names from two fixed tables and offers bounded random ints. The
 * static block fills both lists once when the class loads. randomChineseName then draws one entry
 * from each list through randomInt, joins the first field of a FAMILY_NAME entry with one
 * character drawn from the second field of a NAME entry, and returns the two-part string. The
 * index ranges it draws from are hard-coded, so they must track the list sizes. main prints a
 * sample of generated names.
 */
package com.solretec.util.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {
	/**
	 * Each entry is "surname,romanisation"; only the text before the comma is used when building
	 * names. The list is public and mutable, so any caller's add or remove changes what later
	 * draws can hit.
	 */
	public static final List<String> FAMILY_NAME = new ArrayList<String>();
	/**
	 * Each entry is "syllable,characters"; only the text after the comma is used, as a pool from
	 * which a single character is drawn.
	 */
	public static final List<String> NAME = new ArrayList<String>();

	static {
		// The 95 entries added here are exactly the indexes 0 to 94 that randomChineseName draws
		// from.
		FAMILY_NAME.add("百,bai");
		FAMILY_NAME.add("白,bai");
		FAMILY_NAME.add("蔡,cai");
		FAMILY_NAME.add("曹,cao");
		FAMILY_NAME.add("陈,chen");
		FAMILY_NAME.add("戴,dai");
		FAMILY_NAME.add("窦,dou");
		FAMILY_NAME.add("邓,deng");
		FAMILY_NAME.add("狄,di");
		FAMILY_NAME.add("杜,du");
		FAMILY_NAME.add("段,duan");
		FAMILY_NAME.add("范,fan");
		FAMILY_NAME.add("樊,fan");
		FAMILY_NAME.add("房,fang");
		FAMILY_NAME.add("风,feng");
		FAMILY_NAME.add("符,fu");
		FAMILY_NAME.add("福,fu");
		FAMILY_NAME.add("高,gao");
		FAMILY_NAME.add("古,gu");
		FAMILY_NAME.add("关,guan");
		FAMILY_NAME.add("郭,guo");
		FAMILY_NAME.add("毛,mao");
		FAMILY_NAME.add("韩,han");
		FAMILY_NAME.add("胡,hu");
		FAMILY_NAME.add("花,hua");
		FAMILY_NAME.add("洪,hong");
		FAMILY_NAME.add("侯,hou");
		FAMILY_NAME.add("黄,huang");
		FAMILY_NAME.add("贾,jia");
		FAMILY_NAME.add("蒋,jiang");
		FAMILY_NAME.add("金,jin");
		FAMILY_NAME.add("廖,liao");
		FAMILY_NAME.add("梁,liang");
		FAMILY_NAME.add("李,li");
		FAMILY_NAME.add("林,lin");
		FAMILY_NAME.add("刘,liu");
		FAMILY_NAME.add("龙,long");
		FAMILY_NAME.add("陆,lu");
		FAMILY_NAME.add("卢,lu");
		FAMILY_NAME.add("罗,luo");
		FAMILY_NAME.add("马,ma");
		FAMILY_NAME.add("牛,niu");
		FAMILY_NAME.add("庞,pang");
		FAMILY_NAME.add("裴,pei");
		FAMILY_NAME.add("彭,peng");
		FAMILY_NAME.add("戚,qi");
		FAMILY_NAME.add("齐,qi");
		FAMILY_NAME.add("钱,qian");
		FAMILY_NAME.add("乔,qiao");
		FAMILY_NAME.add("秦,qin");
		FAMILY_NAME.add("邱,qiu");
		FAMILY_NAME.add("裘,qiu");
		FAMILY_NAME.add("仇,qiu");
		FAMILY_NAME.add("沙,sha");
		FAMILY_NAME.add("商,shang");
		FAMILY_NAME.add("尚,shang");
		FAMILY_NAME.add("邵,shao");
		FAMILY_NAME.add("沈,shen");
		FAMILY_NAME.add("师,shi");
		FAMILY_NAME.add("施,shi");
		FAMILY_NAME.add("宋,song");
		FAMILY_NAME.add("孙,sun");
		FAMILY_NAME.add("童,tong");
		FAMILY_NAME.add("万,wan");
		FAMILY_NAME.add("王,wang");
		FAMILY_NAME.add("魏,wei");
		FAMILY_NAME.add("卫,wei");
		FAMILY_NAME.add("吴,wu");
		FAMILY_NAME.add("武,wu");
		FAMILY_NAME.add("萧,xiao");
		FAMILY_NAME.add("肖,xiao");
		FAMILY_NAME.add("项,xiang");
		FAMILY_NAME.add("许,xu");
		FAMILY_NAME.add("徐,xu");
		FAMILY_NAME.add("薛,xue");
		FAMILY_NAME.add("杨,yang");
		FAMILY_NAME.add("羊,yang");
		FAMILY_NAME.add("阳,yang");
		FAMILY_NAME.add("易,yi");
		FAMILY_NAME.add("尹,yin");
		FAMILY_NAME.add("俞,yu");
		FAMILY_NAME.add("赵,zhao");
		FAMILY_NAME.add("钟,zhong");
		FAMILY_NAME.add("周,zhou");
		FAMILY_NAME.add("郑,zheng");
		FAMILY_NAME.add("朱,zhu");
		FAMILY_NAME.add("东方,dongfang");
		FAMILY_NAME.add("独孤,dugu");
		FAMILY_NAME.add("慕容,murong");
		FAMILY_NAME.add("欧阳,ouyang");
		FAMILY_NAME.add("司马,sima");
		FAMILY_NAME.add("西门,ximen");
		FAMILY_NAME.add("尉迟,yuchi");
		FAMILY_NAME.add("长孙,zhangsun");
		FAMILY_NAME.add("诸葛,zhuge");

		// The 79 entries added here match the bound 79 used in randomChineseName. Every entry
		// carries a non-empty second field, which the character pick relies on.
		NAME.add("ai,\u7691\u827e\u54c0");
		NAME.add("an,\u5b89\u9eef\u8c19");
		NAME.add("ao,\u5965\u50b2\u6556\u9a9c\u7ff1");
		NAME.add("ang,\u6602\u76ce");
		NAME.add("ba,\u7f62\u9738");
		NAME.add("bai,\u767d\u4f70");
		NAME.add("ban,\u6591\u822c");
		NAME.add("bang,\u90a6");
		NAME.add("bei,\u5317\u500d\u8d1d\u5907");
		NAME.add("biao,\u8868\u6807\u5f6a\u98da\u98d9");
		NAME.add("bian,\u8fb9\u535e\u5f01\u5fed");
		NAME.add("bu,\u6b65\u4e0d");
		NAME.add("cao,\u66f9\u8349\u64cd\u6f15");
		NAME.add("cang,\u82cd\u4ed3");
		NAME.add("chang,\u5e38\u957f\u660c\u655e\u739a");
		NAME.add("chi,\u8fdf\u6301\u6c60\u8d64\u5c3a\u9a70\u70bd");
		NAME.add("ci,\u6b64\u6b21\u8bcd\u8328\u8f9e\u6148");
		NAME.add("du,\u72ec\u90fd");
		NAME.add("dong,\u4e1c\u4f97");
		NAME.add("dou,\u90fd");
		NAME.add("fa,\u53d1\u4e4f\u73d0");
		NAME.add("fan,\u8303\u51e1\u53cd\u6cdb\u5e06\u8543");
		NAME.add("fang,\u65b9\u8bbf\u90a1\u6609");
		NAME.add("feng,\u98ce\u51e4\u5c01\u4e30\u5949\u67ab\u5cf0\u950b");
		NAME.add("fu,\u592b\u7b26\u5f17\u8299");
		NAME.add("gao,\u9ad8\u768b\u90dc\u9550");
		NAME.add("hong,\u6d2a\u7ea2\u5b8f\u9e3f\u8679\u6cd3\u5f18");
		NAME.add("hu,\u864e\u5ffd\u6e56\u62a4\u4e4e\u795c\u6d52\u6019");
		NAME.add("hua,\u5316\u82b1\u534e\u9a85\u6866");
		NAME.add("hao,\u53f7\u6d69\u7693\u84bf\u6d69\u660a\u704f\u6dcf");
		NAME.add("ji,\u79ef\u6781\u6d4e\u6280\u51fb\u75be\u53ca\u57fa\u96c6\u8bb0\u7eaa\u5b63\u7ee7\u5409\u8ba1\u5180\u796d\u9645\u7c4d\u7ee9\u5fcc\u5bc2\u9701\u7a37\u7391\u82a8\u84df\u6222\u4f76\u5947\u8bd8\u7b08\u757f\u7284");
		NAME.add("jian,\u6e10\u5251\u89c1\u5efa\u95f4\u67ec\u575a\u4fed");
		NAME.add("kan,\u520a\u6221");
		NAME.add("ke,\u53ef\u514b\u79d1\u523b\u73c2\u606a\u6e98\u7241");
		NAME.add("lang,\u6717\u6d6a\u5eca\u7405\u9606\u83a8");
		NAME.add("li,\u5386\u79bb\u91cc\u7406\u5229\u7acb\u529b\u4e3d\u793c\u9ece\u6817\u8354\u6ca5\u680e\u7483");
		NAME.add("lin,\u4e34\u9716\u6797\u7433");
		NAME.add("ma,\u9a6c");
		NAME.add("mao,\u8d38\u5192\u8c8c\u5192\u61cb\u77db\u536f\u7441");
		NAME.add("miao,\u6dfc\u6e3a\u9088");
		NAME.add("nan,\u6960\u5357");
		NAME.add("pian,\u7247\u7fe9");
		NAME.add("qian,\u6f5c\u8c26\u5029\u831c\u4e7e\u8654\u5343");
		NAME.add("qiang,\u5f3a\u7f8c\u9516\u73b1");
		NAME.add("qin,\u4eb2\u7434\u94a6\u6c81\u82a9\u77dc");
		NAME.add("qing,\u6e05\u5e86\u537f\u6674");
		NAME.add("ran,\u5189\u7136\u67d3\u71c3");
		NAME.add("ren,\u4ec1\u5203\u58ec\u4ede");
		NAME.add("sha,\u6c99\u715e");
		NAME.add("shang,\u4e0a\u88f3\u5546");
		NAME.add("shen,\u6df1\u5ba1\u795e\u7533\u614e\u53c2\u8398");
		NAME.add("shi,\u5e08\u53f2\u77f3\u65f6\u5341\u4e16\u58eb\u8bd7\u59cb\u793a\u9002\u70bb");
		NAME.add("shui,\u6c34");
		NAME.add("si,\u601d\u65af\u4e1d\u53f8\u7940\u55e3\u5df3");
		NAME.add("song,\u677e\u9882\u8bf5");
		NAME.add("tang,\u5802\u5510\u68e0\u746d");
		NAME.add("tong,\u7edf\u901a\u540c\u7ae5\u5f64\u4edd");
		NAME.add("tian,\u5929\u7530\u5fdd");
		NAME.add("wan,\u4e07\u5b9b\u665a");
		NAME.add("wei,\u536b\u5fae\u4f1f\u7ef4\u5a01\u97e6\u7eac\u709c\u60df\u73ae\u4e3a");
		NAME.add("wu,\u5434\u7269\u52a1\u6b66\u5348\u4e94\u5deb\u90ac\u5140\u6bcb\u620a");
		NAME.add("xi,\u897f\u5e2d\u9521\u6d17\u5915\u516e\u71b9\u60dc");
		NAME.add("xiao,\u6f47\u8427\u7b11\u6653\u8096\u9704\u9a81\u6821");
		NAME.add("xiong,\u718a\u96c4");
		NAME.add("yang,\u7f8a\u6d0b\u9633\u6f3e\u592e\u79e7\u7080\u98cf\u9e2f");
		NAME.add("yi,\u6613\u610f\u4f9d\u4ea6\u4f0a\u5937\u501a\u6bc5\u4e49\u5b9c\u4eea\u827a\u8bd1\u7ffc\u9038\u5fc6\u6021\u71a0\u6c82\u9890\u5955\u5f08\u61ff\u7fca\u8f76\u5c79\u7317\u7fcc");
		NAME.add("yin,\u9690\u56e0\u5f15\u94f6\u97f3\u5bc5\u541f\u80e4\u8a1a\u70df\u836b");
		NAME.add("ying,\u6620\u82f1\u5f71\u9896\u745b\u5e94\u83b9\u90e2\u9e70");
		NAME.add("you,\u5e7d\u60a0\u53f3\u5fe7\u7337\u9149");
		NAME.add("yu,\u6e14\u90c1\u5bd3\u4e8e\u4f59\u7389\u96e8\u8bed\u9884\u7fbd\u8206\u80b2\u5b87\u79b9\u57df\u8a89\u745c\u5c7f\u5fa1\u6e1d\u6bd3\u865e\u79ba\u8c6b\u88d5\u94b0\u715c\u807f");
		NAME.add("zhi,\u5236\u81f3\u503c\u77e5\u8d28\u81f4\u667a\u5fd7\u76f4\u6cbb\u6267\u6b62\u7f6e\u829d\u65e8\u5cd9\u82b7\u631a\u90c5\u7099\u96c9\u5e1c");
		NAME.add("zhong,\u4e2d\u5fe0\u949f\u8877");
		NAME.add("zhou,\u5468\u5dde\u821f\u80c4\u7e47\u663c");
		NAME.add("zhu,\u7af9\u4e3b\u9a7b\u8db3\u6731\u795d\u8bf8\u73e0\u8457\u7afa");
		NAME.add("zhuo,\u5353\u707c\u707c\u62d9\u7422\u6fef\u65ab\u64e2\u712f\u914c");
		NAME.add("zi,\u5b50\u8d44\u5179\u7d2b\u59ff\u5b5c\u6893\u79ed");
		NAME.add("zong,\u5b97\u679e");
		NAME.add("zu,\u8db3\u65cf\u7956\u5352");
		NAME.add("zuo,\u4f5c\u5de6\u4f50\u7b2e\u51ff");
	}

	/**
	 * 随机产生一个int值,范围:0~(scope-1)<br>
	 * 
	 * @param scope
	 * @return
	 */
	public static int randomInt(int scope) {
		// A new Random is built on each call, and nextInt throws IllegalArgumentException when
		// scope is zero or negative.
		Random random = new Random();
		return random.nextInt(scope);
	}

	/**
	 * 指定范围随机int,范围min~max<br>
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static int randomInt(int min, int max) {
		Random random = new Random();

		// 使结果可以取到max
		max++;

		// max was raised by one so that nextInt's exclusive bound admits max itself. For example,
		// min=3 and max=5 become nextInt(6), which draws from 0 to 5.
		int num;
		num = random.nextInt(max);
		// Draws below min are thrown away and redrawn, so each value from min to max is equally
		// likely. In the 3..5 case, the draws 0, 1 and 2 are retried. This needs 0 <= min <= max,
		// because only then can some draw pass the test.
		while (num < min) {
			num = random.nextInt(max);
		}

		return num;
	}

	/**
	 * 产生一个随机的中文名称
	 * 
	 * @return
	 */
	public static String randomChineseName() {
		String familyName = "";
		String name = "";

		// The bounds 95 and 79 equal the list sizes. Adding entries leaves the extra entries never
		// chosen, and removing entries can make get throw IndexOutOfBoundsException.
		int familyNameId = randomInt(95);
		int nameId = randomInt(79);

		// split(",")[0] keeps the text before the first comma, which is the surname.
		familyName = FAMILY_NAME.get(familyNameId).split(",")[0];
		// split(",")[1] takes the character pool. Because entries hold only one comma, this is the
		// whole remainder.
		name = NAME.get(nameId).split(",")[1];

		// 获取名称长度内的一个随机数
		int random = randomInt(name.length());
		// substring(random, random+1) keeps one char. For a five-char pool, randomInt(5) yields 0
		// to 4, so every position can be chosen.
		name = name.substring(random, random + 1);

		return familyName + name;
	}

	/**
	 * Prints 100 generated names, one per line, to show sample output.
	 */
	public static void main(String[] args) {
		for (int i = 0; i < 100; i++) {
			System.out.println(randomChineseName());
		}
	}
}
