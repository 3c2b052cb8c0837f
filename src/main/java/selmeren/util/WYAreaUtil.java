/*
 * Holds a fixed in-memory table of Chinese provinces and their cities, and answers lookups on it
 * by code, by name or by parent code. The first call to getInstance creates one shared instance
 * and fills two lists. In the provinces list, each entry keeps its code in parentId. In the cities
 * list, areaId holds the province's code and parentId holds the city's own code. The lookups scan
 * these lists in order, and the single-entry lookups return a freshly built Beijing entry instead
 * of null when nothing matches. setNationalIncluded adds or removes a national entry at the front
 * of both lists, and every caller sees the change.
 */
package selmeren.util;

import java.util.ArrayList;
import java.util.Iterator;

import selmeren.data.AreaData;

/**
 * Singleton whose two lists are filled by ensureLoaded and then read by the lookup methods. Go by
 * the stored values, not the field names: a province entry keeps its own code in parentId, while a
 * city entry keeps its province's code in areaId and its own code in parentId. Every lookup below
 * relies on that layout, so new entries must follow it. Only getInstance is synchronized; the
 * other methods read and change the lists without a lock.
 */
public class WYAreaUtil
{
    /**
     * Label given to both national entries. It is copied into nationalProvince and nationalCity
     * when they are first created, so assigning a new value later doesn't rename those entries.
     * findByName reads the current value on each call.
     */
    public static String nationLabel = "全国";
    /**
     * The one shared instance, created lazily by getInstance and never replaced. An instance made
     * directly with new keeps null lists, because only getInstance calls ensureLoaded, so always
     * obtain the object through getInstance.
     */
    private static WYAreaUtil instance = null;
    /**
     * Province entries in display order, with the national entry first while it is included. Each
     * entry has areaId 1 and its code in parentId, e.g. 130000, and getProvinceByCode matches on
     * that parentId. getProvinces hands out this same list object.
     */
    private ArrayList provinces = null;
    /**
     * City entries in insertion order, with the national entry first while it is included. areaId
     * holds the parent province's code, equal to some province entry's parentId, and parentId
     * holds the city's own code, e.g. areaId 130000 and parentId 130100. getChildren filters on
     * areaId and getCityByCode on parentId.
     */
    private ArrayList cities = null;
    /**
     * Whole-country entry for the province list, with areaId 1 and parentId -1. It is built once
     * and reused by every rebuild, so setNationalIncluded always looks for this same object with
     * contains and remove.
     */
    private AreaData nationalProvince = null;
    /**
     * Whole-country entry for the city list, with areaId and parentId both -1. getChildren(-1) and
     * getCityByCode(-1) find it while it is listed, and findByName returns it for nationLabel
     * whether it is listed or not.
     */
    private AreaData nationalCity = null;
    /**
     * True while the two national entries are meant to be in the lists. setNationalIncluded checks
     * it so that repeated calls with the same argument do nothing, and each rebuild in
     * ensureLoaded sets it back to true.
     */
    private boolean nationalIncluded = false;

    /**
     * Returns the shared instance, creating it on the first call. The method is static
     * synchronized, so creation and the load check run under the class lock, and two first callers
     * can't build two instances or two sets of lists.
     */
    public synchronized static WYAreaUtil getInstance()
    {
        if (instance == null)
        {
            // The implicit constructor leaves every field at its initializer, so both lists are
            // still null until the ensureLoaded call below.
            instance = new WYAreaUtil();
        }
        // Runs on every call, not just the first. If the province list has been emptied through
        // the reference returned by getProvinces, the next getInstance rebuilds both lists from
        // scratch and re-adds the national entries.
        instance.ensureLoaded();
        return instance;
    }

    /**
     * Creates the national entries if they are missing. Unless both lists already hold entries, it
     * then replaces both lists with the full hard-coded table. It never compares contents, so a
     * list that still has any entry at all, even after removals, counts as loaded.
     */
    private void ensureLoaded()
    {
        // The national entries are created only when null, so later rebuilds reuse the same two
        // objects, which keep the nationLabel value read the first time.
        if( nationalProvince == null )
        {
            nationalProvince = new AreaData();
            nationalProvince.areaId = 1;
            nationalProvince.parentId = -1;
            nationalProvince.areaName = nationLabel;
        }
        if( nationalCity == null )
        {
            nationalCity = new AreaData();
            nationalCity.areaId = -1;
            nationalCity.parentId = -1;
            nationalCity.areaName = nationLabel;
        }
        // Fast path taken on every call after the first load: both lists must be non-null and
        // non-empty. If only one list is empty, both are rebuilt, which discards any changes made
        // to the other.
        if (provinces != null && provinces.size() > 0 && cities != null && cities.size() > 0)
        {
            return;
        }
        // The old lists are emptied before being dropped, so a caller still holding the list from
        // getProvinces sees it become empty rather than keep stale entries.
        if( provinces != null )
        {
            provinces.clear();
            provinces = null;
        }
        if( cities != null )
        {
            cities.clear();
            cities = null;
        }

        // New list objects are created, so references taken before a rebuild no longer follow this
        // instance's data.
        provinces = new ArrayList();
        cities = new ArrayList();
        provinces.clear();
        cities.clear();

        // A rebuild always starts with the national entries present, whatever setNationalIncluded
        // was last called with.
        nationalIncluded = true;
        // Index 0 is also where setNationalIncluded puts this entry back, so the order after a
        // toggle matches a fresh load.
        provinces.add( nationalProvince );

        // One local variable is reused for every entry, and each block assigns it a new AreaData
        // before setting fields, so no two list slots share an object.
        AreaData area;
        // Each province entry below has areaId 1 and its code in parentId. That code is the
        // argument getProvinceByCode and getChildren expect, and it is also the areaId of the
        // matching city entries. For example, the entry with parentId 130000 is found by
        // getProvinceByCode(130000), and its cities are those with areaId 130000.
        area = new AreaData();
        area.areaId = 1;
        area.parentId = 110000;
        area.areaName = "北京";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 120000;
        area.areaName = "天津";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 130000;
        area.areaName = "河北省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 140000;
        area.areaName = "山西省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 150000;
        area.areaName = "内蒙古区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 210000;
        area.areaName = "辽宁省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 220000;
        area.areaName = "吉林省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 230000;
        area.areaName = "黑龙江省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 310000;
        area.areaName = "上海";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 320000;
        area.areaName = "江苏省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 330000;
        area.areaName = "浙江省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 340000;
        area.areaName = "安徽省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 350000;
        area.areaName = "福建省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 360000;
        area.areaName = "江西省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 370000;
        area.areaName = "山东省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 410000;
        area.areaName = "河南省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 420000;
        area.areaName = "湖北省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 430000;
        area.areaName = "湖南省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 440000;
        area.areaName = "广东省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 450000;
        area.areaName = "广西自治区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 460000;
        area.areaName = "海南省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 500000;
        area.areaName = "重庆";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 510000;
        area.areaName = "四川省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 520000;
        area.areaName = "贵州省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 530000;
        area.areaName = "云南省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 540000;
        area.areaName = "西藏自治区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 610000;
        area.areaName = "陕西省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 620000;
        area.areaName = "甘肃省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 630000;
        area.areaName = "青海省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 640000;
        area.areaName = "宁夏自治区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 650000;
        area.areaName = "新疆自治区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 710000;
        area.areaName = "台湾省";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 810000;
        area.areaName = "香港行政区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        area.parentId = 820000;
        area.areaName = "澳门行政区";
        provinces.add(area);

        area = new AreaData();
        area.areaId = 1;
        // This last province code also has a city entry under it with the same name, so
        // getChildren(990000) returns that single city entry.
        area.parentId = 990000;
        area.areaName = "海外";
        provinces.add(area);

        // The national city entry goes first, ahead of all real cities. getCityByCode and
        // getChildren scan from the front, so it is checked first.
        cities.add( nationalCity );

        // City entries follow, grouped by province in the same order as the province list. The
        // next entry has areaId 110000, matching the province entry with parentId 110000, and
        // parentId 110100, which isMunicipality accepts, so getFullName shows it without a prefix.
        area = new AreaData();
        area.areaId = 110000; area.parentId = 110100; area.areaName = "北京市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 120000; area.parentId = 120100; area.areaName = "天津市";
        cities.add( area );
        area = new AreaData();
        // Provinces from here on have several entries each. getChildren(130000) returns the
        // entries from parentId 130100 through 131100, in this order, because it keeps list order.
        area.areaId = 130000; area.parentId = 130100; area.areaName = "石家庄市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130200; area.areaName = "唐山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130300; area.areaName = "秦皇岛市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130400; area.areaName = "邯郸市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130500; area.areaName = "邢台市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130600; area.areaName = "保定市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130700; area.areaName = "张家口市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130800; area.areaName = "承德市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 130900; area.areaName = "沧州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 131000; area.areaName = "廊坊市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 130000; area.parentId = 131100; area.areaName = "衡水市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140100; area.areaName = "太原市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140200; area.areaName = "大同市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140300; area.areaName = "阳泉市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140400; area.areaName = "长治市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140500; area.areaName = "晋城市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140600; area.areaName = "朔州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140700; area.areaName = "晋中市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140800; area.areaName = "运城市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 140900; area.areaName = "忻州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 141000; area.areaName = "临汾市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 140000; area.parentId = 141100; area.areaName = "吕梁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150100; area.areaName = "呼和浩特市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150200; area.areaName = "包头市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150300; area.areaName = "乌海市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150400; area.areaName = "赤峰市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150500; area.areaName = "通辽市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150600; area.areaName = "鄂尔多斯市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150700; area.areaName = "呼伦贝尔市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150800; area.areaName = "巴彦淖尔市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 150900; area.areaName = "乌兰察布市";
        cities.add( area );
        area = new AreaData();
        // City codes within a province need not step evenly, e.g. 152200 comes after 150900. No
        // lookup assumes a pattern; every match is an exact comparison of a stored field.
        area.areaId = 150000; area.parentId = 152200; area.areaName = "兴安盟";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 152500; area.areaName = "锡林郭勒盟";
        cities.add( area );
        area = new AreaData();
        area.areaId = 150000; area.parentId = 152900; area.areaName = "阿拉善盟";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210100; area.areaName = "沈阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210200; area.areaName = "大连市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210300; area.areaName = "鞍山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210400; area.areaName = "抚顺市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210500; area.areaName = "本溪市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210600; area.areaName = "丹东市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210700; area.areaName = "锦州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210800; area.areaName = "营口市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 210900; area.areaName = "阜新市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 211000; area.areaName = "辽阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 211100; area.areaName = "盘锦市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 211200; area.areaName = "铁岭市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 211300; area.areaName = "朝阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 210000; area.parentId = 211400;
        area.areaName = "葫芦岛市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220100; area.areaName = "长春市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220200; area.areaName = "吉林市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220300; area.areaName = "四平市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220400; area.areaName = "辽源市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220500; area.areaName = "通化市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220600; area.areaName = "白山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220700; area.areaName = "松原市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 220800; area.areaName = "白城市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 220000; area.parentId = 222400; area.areaName = "延边州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230100; area.areaName = "哈尔滨市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230200; area.areaName = "齐齐哈尔市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230300; area.areaName = "鸡西市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230400; area.areaName = "鹤岗市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230500; area.areaName = "双鸭山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230600; area.areaName = "大庆市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230700; area.areaName = "伊春市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230800; area.areaName = "佳木斯市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 230900; area.areaName = "七台河市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 231000; area.areaName = "牡丹江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 231100; area.areaName = "黑河市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 231200; area.areaName = "绥化市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 230000; area.parentId = 232700;
        area.areaName = "大兴安岭区";
        cities.add( area );
        area = new AreaData();
        // This entry's parentId 310100 is one of the four codes isMunicipality accepts, so
        // getFullNameByCode(310100) returns this name alone.
        area.areaId = 310000; area.parentId = 310100; area.areaName = "上海市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320100; area.areaName = "南京市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320200; area.areaName = "无锡市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320300; area.areaName = "徐州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320400; area.areaName = "常州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320500; area.areaName = "苏州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320600; area.areaName = "南通市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320700; area.areaName = "连云港市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320800; area.areaName = "淮安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 320900; area.areaName = "盐城市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 321000; area.areaName = "扬州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 321100; area.areaName = "镇江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 321200; area.areaName = "泰州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 320000; area.parentId = 321300; area.areaName = "宿迁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330100; area.areaName = "杭州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330200; area.areaName = "宁波市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330300; area.areaName = "温州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330400; area.areaName = "嘉兴市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330500; area.areaName = "湖州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330600; area.areaName = "绍兴市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330700; area.areaName = "金华市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330800; area.areaName = "衢州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 330900; area.areaName = "舟山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 331000; area.areaName = "台州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 330000; area.parentId = 331100; area.areaName = "丽水市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340100; area.areaName = "合肥市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340200; area.areaName = "芜湖市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340300; area.areaName = "蚌埠市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340400; area.areaName = "淮南市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340500; area.areaName = "马鞍山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340600; area.areaName = "淮北市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340700; area.areaName = "铜陵市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 340800; area.areaName = "安庆市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341000; area.areaName = "黄山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341100; area.areaName = "滁州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341200; area.areaName = "阜阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341300; area.areaName = "宿州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341400; area.areaName = "巢湖市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341500; area.areaName = "六安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341600; area.areaName = "亳州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341700; area.areaName = "池州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 340000; area.parentId = 341800; area.areaName = "宣城市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350100; area.areaName = "福州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350200; area.areaName = "厦门市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350300; area.areaName = "莆田市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350400; area.areaName = "三明市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350500; area.areaName = "泉州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350600; area.areaName = "漳州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350700; area.areaName = "南平市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350800; area.areaName = "龙岩市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 350000; area.parentId = 350900; area.areaName = "宁德市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360100; area.areaName = "南昌市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360200; area.areaName = "景德镇市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360300; area.areaName = "萍乡市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360400; area.areaName = "九江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360500; area.areaName = "新余市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360600; area.areaName = "鹰潭市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360700; area.areaName = "赣州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360800; area.areaName = "吉安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 360900; area.areaName = "宜春市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 361000; area.areaName = "抚州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 360000; area.parentId = 361100; area.areaName = "上饶市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370100; area.areaName = "济南市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370200; area.areaName = "青岛市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370300; area.areaName = "淄博市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370400; area.areaName = "枣庄市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370500; area.areaName = "东营市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370600; area.areaName = "烟台市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370700; area.areaName = "潍坊市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370800; area.areaName = "济宁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 370900; area.areaName = "泰安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371000; area.areaName = "威海市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371100; area.areaName = "日照市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371200; area.areaName = "莱芜市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371300; area.areaName = "临沂市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371400; area.areaName = "德州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371500; area.areaName = "聊城市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371600; area.areaName = "滨州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 370000; area.parentId = 371700; area.areaName = "菏泽市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410100; area.areaName = "郑州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410200; area.areaName = "开封市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410300; area.areaName = "洛阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410400; area.areaName = "平顶山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410500; area.areaName = "安阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410600; area.areaName = "鹤壁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410700; area.areaName = "新乡市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410800; area.areaName = "焦作市";
        cities.add( area );
        area = new AreaData();
        // The list is not sorted by code: 410881 sits between 410800 and 410900.
        // getChildren(410000) returns this entry in that position, because results follow
        // insertion order.
        area.areaId = 410000; area.parentId = 410881; area.areaName = "济源市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 410900; area.areaName = "濮阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411000; area.areaName = "许昌市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411100; area.areaName = "漯河市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411200; area.areaName = "三门峡市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411300; area.areaName = "南阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411400; area.areaName = "商丘市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411500; area.areaName = "信阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411600; area.areaName = "周口市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 410000; area.parentId = 411700; area.areaName = "驻马店市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420100; area.areaName = "武汉市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420200; area.areaName = "黄石市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420300; area.areaName = "十堰市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420500; area.areaName = "宜昌市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420600; area.areaName = "襄樊市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420700; area.areaName = "鄂州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420800; area.areaName = "荆门市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 420900; area.areaName = "孝感市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 421000; area.areaName = "荆州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 421100; area.areaName = "黄冈市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 421200; area.areaName = "咸宁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 421300; area.areaName = "随州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 422800; area.areaName = "恩施自治州";
        cities.add( area );
        area = new AreaData();
        // Codes such as 429004 still carry areaId 420000, so getChildren(420000) returns them next
        // to the entries ending in 00.
        area.areaId = 420000; area.parentId = 429004; area.areaName = "仙桃市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 429005; area.areaName = "潜江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 429006; area.areaName = "天门市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 420000; area.parentId = 429021; area.areaName = "神农架林区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430100; area.areaName = "长沙市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430200; area.areaName = "株洲市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430300; area.areaName = "湘潭市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430400; area.areaName = "衡阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430500; area.areaName = "邵阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430600; area.areaName = "岳阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430700; area.areaName = "常德市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430800; area.areaName = "张家界市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 430900; area.areaName = "益阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 431000; area.areaName = "郴州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 431100; area.areaName = "永州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 431200; area.areaName = "怀化市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 431300; area.areaName = "娄底市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 430000; area.parentId = 433100; area.areaName = "湘西自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440100; area.areaName = "广州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440200; area.areaName = "韶关市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440300; area.areaName = "深圳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440400; area.areaName = "珠海市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440500; area.areaName = "汕头市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440600; area.areaName = "佛山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440700; area.areaName = "江门市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440800; area.areaName = "湛江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 440900; area.areaName = "茂名市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441200; area.areaName = "肇庆市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441300; area.areaName = "惠州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441400; area.areaName = "梅州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441500; area.areaName = "汕尾市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441600; area.areaName = "河源市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441700; area.areaName = "阳江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441800; area.areaName = "清远市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 441900; area.areaName = "东莞市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 442000; area.areaName = "中山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 445100; area.areaName = "潮州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 445200; area.areaName = "揭阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 440000; area.parentId = 445300; area.areaName = "云浮市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450100; area.areaName = "南宁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450200; area.areaName = "柳州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450300; area.areaName = "桂林市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450400; area.areaName = "梧州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450500; area.areaName = "北海市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450600; area.areaName = "防城港市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450700; area.areaName = "钦州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450800; area.areaName = "贵港市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 450900; area.areaName = "玉林市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 451000; area.areaName = "百色市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 451100; area.areaName = "贺州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 451200; area.areaName = "河池市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 451300; area.areaName = "来宾市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 450000; area.parentId = 451400; area.areaName = "崇左市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 460100; area.areaName = "海口市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 460200; area.areaName = "三亚市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469001; area.areaName = "五指山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469002; area.areaName = "琼海市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469003; area.areaName = "儋州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469005; area.areaName = "文昌市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469006; area.areaName = "万宁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469007; area.areaName = "东方市";
        cities.add( area );
        area = new AreaData();
        // Entries named as counties use the same layout in the same list, and nothing marks their
        // level, so getChildren(460000) returns them alongside the entries above.
        area.areaId = 460000; area.parentId = 469025; area.areaName = "定安县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469026; area.areaName = "屯昌县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469027; area.areaName = "澄迈县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469028; area.areaName = "临高县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469030;
        area.areaName = "白沙自治县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469031;
        area.areaName = "昌江自治县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469033;
        area.areaName = "乐东自治县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469034;
        area.areaName = "陵水自治县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469035;
        area.areaName = "保亭自治县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469036;
        area.areaName = "琼中自治县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469037;
        area.areaName = "西沙群岛";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469038;
        area.areaName = "南沙群岛";
        cities.add( area );
        area = new AreaData();
        area.areaId = 460000; area.parentId = 469039;
        area.areaName = "中沙群岛";
        cities.add( area );
        area = new AreaData();
        // Parent code 500000 has only this entry, and its parentId 500100 is accepted by
        // isMunicipality.
        area.areaId = 500000; area.parentId = 500100; area.areaName = "重庆市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510100; area.areaName = "成都市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510300; area.areaName = "自贡市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510400; area.areaName = "攀枝花市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510500; area.areaName = "泸州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510600; area.areaName = "德阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510700; area.areaName = "绵阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510800; area.areaName = "广元市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 510900; area.areaName = "遂宁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511000; area.areaName = "内江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511100; area.areaName = "乐山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511300; area.areaName = "南充市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511400; area.areaName = "眉山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511500; area.areaName = "宜宾市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511600; area.areaName = "广安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511700; area.areaName = "达州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511800; area.areaName = "雅安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 511900; area.areaName = "巴中市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 512000; area.areaName = "资阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 513200;
        area.areaName = "阿坝自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 513300;
        area.areaName = "甘孜自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 510000; area.parentId = 513400;
        area.areaName = "凉山自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 520100; area.areaName = "贵阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 520200; area.areaName = "六盘水市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 520300; area.areaName = "遵义市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 520400; area.areaName = "安顺市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 522200;
        area.areaName = "铜仁地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 522300;
        area.areaName = "黔西自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 522400;
        area.areaName = "毕节地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 522600;
        area.areaName = "黔东南州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 520000; area.parentId = 522700;
        area.areaName = "黔南自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530100; area.areaName = "昆明市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530300; area.areaName = "曲靖市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530400; area.areaName = "玉溪市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530500; area.areaName = "保山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530600; area.areaName = "昭通市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530700; area.areaName = "丽江市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530800; area.areaName = "思茅市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 530900; area.areaName = "临沧市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 532300;
        area.areaName = "楚雄自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 532500;
        area.areaName = "红河自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 532600;
        area.areaName = "文山自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 532800;
        area.areaName = "西双版纳州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 532900;
        area.areaName = "大理自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 533100;
        area.areaName = "德宏自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 533300;
        area.areaName = "怒江自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 530000; area.parentId = 533400;
        area.areaName = "迪庆自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 540100;
        area.areaName = "拉萨市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 542100;
        area.areaName = "昌都地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 542200;
        area.areaName = "山南地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 542300;
        area.areaName = "日喀则地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 542400;
        area.areaName = "那曲地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 542500;
        area.areaName = "阿里地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 540000; area.parentId = 542600;
        area.areaName = "林芝地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610100; area.areaName = "西安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610200; area.areaName = "铜川市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610300; area.areaName = "宝鸡市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610400; area.areaName = "咸阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610500; area.areaName = "渭南市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610600; area.areaName = "延安市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610700; area.areaName = "汉中市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610800; area.areaName = "榆林市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 610900; area.areaName = "安康市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 610000; area.parentId = 611000; area.areaName = "商洛市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620100; area.areaName = "兰州市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620200; area.areaName = "嘉峪关市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620300; area.areaName = "金昌市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620400; area.areaName = "白银市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620500; area.areaName = "天水市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620600; area.areaName = "武威市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620700; area.areaName = "张掖市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620800; area.areaName = "平凉市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 620900; area.areaName = "酒泉市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 621000; area.areaName = "庆阳市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 621100; area.areaName = "定西市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 621200; area.areaName = "陇南市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 622900;
        area.areaName = "临夏自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 620000; area.parentId = 623000;
        area.areaName = "甘南自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 630100; area.areaName = "西宁市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632100;
        area.areaName = "海东地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632200;
        area.areaName = "海北自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632300;
        area.areaName = "黄南自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632500;
        area.areaName = "海南自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632600;
        area.areaName = "果洛自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632700;
        area.areaName = "玉树自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 630000; area.parentId = 632800;
        area.areaName = "海西自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 640000; area.parentId = 640100; area.areaName = "银川市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 640000; area.parentId = 640200; area.areaName = "石嘴山市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 640000; area.parentId = 640300; area.areaName = "吴忠市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 640000; area.parentId = 640400; area.areaName = "固原市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 640000; area.parentId = 640500; area.areaName = "中卫市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 650100;
        area.areaName = "乌鲁木齐市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 650200;
        area.areaName = "克拉玛依市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 652100;
        area.areaName = "吐鲁番地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 652200;
        area.areaName = "哈密地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 652300;
        area.areaName = "昌吉自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 652700;
        area.areaName = "博尔塔州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 652800;
        area.areaName = "巴音郭州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 652900;
        area.areaName = "阿克苏地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 653000;
        area.areaName = "克孜勒州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 653100;
        area.areaName = "喀什地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 653200;
        area.areaName = "和田地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 654000;
        area.areaName = "伊犁自治州";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 654200;
        area.areaName = "塔城地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 654300;
        area.areaName = "阿勒泰地区";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 659001;
        area.areaName = "石河子市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 659002;
        area.areaName = "阿拉尔市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 659003;
        area.areaName = "图木舒克市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 650000; area.parentId = 659004;
        area.areaName = "五家渠市";
        cities.add( area );
        area = new AreaData();
        // Entries under 710000 get the same treatment as all the others. getFullNameByCode(710100)
        // returns the name of the province entry with parentId 710000, followed by this entry's
        // name.
        area.areaId = 710000; area.parentId = 710100; area.areaName = "台北市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 710000; area.parentId = 710200; area.areaName = "高雄市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 710000; area.parentId = 710300; area.areaName = "台南市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 710000; area.parentId = 710400; area.areaName = "台中市";
        cities.add( area );
        area = new AreaData();
        area.areaId = 710000; area.parentId = 710500; area.areaName = "金门县";
        cities.add( area );
        area = new AreaData();
        area.areaId = 710000; area.parentId = 710600; area.areaName = "南投县";
        cities.add( area );
        area = new AreaData();
        // The entries under 810000 and 820000 are not among isMunicipality's codes, so their full
        // names are also prefixed with their province entry's name.
        area.areaId = 810000; area.parentId = 810100; area.areaName = "香港岛";
        cities.add( area );
        area = new AreaData();
        area.areaId = 810000; area.parentId = 810200; area.areaName = "九龙";
        cities.add( area );
        area = new AreaData();
        area.areaId = 810000; area.parentId = 810300; area.areaName = "新界";
        cities.add( area );
        area = new AreaData();
        area.areaId = 820000; area.parentId = 820100; area.areaName = "澳门半岛";
        cities.add( area );
        area = new AreaData();
        area.areaId = 820000; area.parentId = 820200; area.areaName = "离岛";
        cities.add( area );
        area = new AreaData();
        // This entry's name matches the province entry with parentId 990000. findByName scans only
        // cities, so searching for that name returns this city entry, with parentId 990100, not
        // the province entry.
        area.areaId = 990000; area.parentId = 990100; area.areaName = "海外";
        cities.add( area );
    }

    // Municipality names are shown without a province prefix
    public static boolean isMunicipality(long cityId)
    {
        // Compares against city codes, the parentId of city entries, not province codes:
        // isMunicipality(110100) is true but isMunicipality(110000) is false. Only these four
        // values return true; every other value, including -1, returns false.
        if( 110100 == cityId || 120100 == cityId ||
            310100 == cityId || 500100 == cityId )
        {
            return true;
        }
        return false;
    }

    /**
     * Builds a display name for a city entry. For the four codes isMunicipality accepts, it
     * returns the city's own name. Otherwise it returns the province entry's name followed
     * directly by the city name, with no separator. Example: an entry with areaId 130000 and
     * parentId 130100 finds the province entry whose parentId is 130000 and returns that
     * province's name joined to its own.
     */
    public String getFullName( AreaData city )
    {
        // A null city gets a fixed Beijing name, the same text carried by the fallback entries
        // from findByName and getCityByCode, instead of an exception.
        if( city == null )
        {
            return "北京市";
        }
        // Tests parentId, which holds the city's own code. So the check works both for entries
        // from the cities list and for the fallback entries, whose parentId is 110100.
        if( isMunicipality( city.parentId ) )
        {
            return city.areaName;
        }

        // getProvinceByCode never returns null, so this concatenation always has a prefix. An
        // areaId with no matching province entry gets the Beijing province name as its prefix.
        AreaData province = getProvinceByCode( city.areaId );
        return province.areaName + city.areaName;
    }

    /**
     * Returns the city entries whose areaId equals parentId, in list order, in a new list on each
     * call. The entries themselves are the shared objects, so changing one changes the table. Pass
     * a province entry's parentId: getChildren(130000) gives that province's cities,
     * getChildren(1) gives an empty list because no city has areaId 1, and getChildren(-1) gives
     * the national entry only while it is listed.
     */
    public ArrayList getChildren( long parentId )
    {
        ArrayList children = new ArrayList();
        // A linear scan of the whole list on every call; there is no index by code.
        Iterator iter = cities.iterator();
        while( iter.hasNext() )
        {
            AreaData city = (AreaData)iter.next();
            // Matches on areaId, which holds the province code for city entries; the national city
            // entry's areaId is -1.
            if( city.areaId == parentId )
            {
                children.add( city );
            }
        }
        return children;
    }

    /**
     * Looks up a city entry by its exact name, handling the national label first. Only the cities
     * list is searched, so a name that only a province entry carries misses and falls through to
     * the Beijing default.
     */
    public AreaData findByName( String areaName )
    {
        if( areaName != null && areaName.length() > 0 )
        {
            // This check runs before the scan, so the national entry is returned even after
            // setNationalIncluded(false) has taken it out of the lists.
            if( nationLabel.equals( areaName ) )
            {
                return nationalCity;
            }

            // Scans cities only; this method never returns a province entry.
            Iterator iter = cities.iterator();
            while( iter.hasNext() )
            {
                AreaData city = (AreaData)iter.next();
                // A case-sensitive exact match via String.equals, with no trimming or partial
                // matching; the first matching entry wins.
                if( city.areaName.equals( areaName ) )
                {
                    return city;
                }
            }
        }
        // Null, empty and unknown names all end here, with a new Beijing city entry built on each
        // call rather than the one stored in the list. Its fields match the stored entry, so
        // callers can't tell a miss from a real Beijing match by the returned fields.
        AreaData city = new AreaData();
        city.areaId = 110000; city.parentId = 110100; city.areaName = "北京市";
        return city;
    }

    /**
     * Adds or removes the two national entries at the front of both lists. The nationalIncluded
     * flag makes repeated calls with the same value do nothing. getProvinces returns the live
     * list, so the change is visible to everyone holding it. The setting lasts until the next
     * rebuild in ensureLoaded, which puts the entries back.
     */
    public void setNationalIncluded( boolean included )
    {
        if( included )
        {
            if( !nationalIncluded )
            {
                // The contains checks keep each national entry from being added twice, even when
                // the flag and the lists disagree.
                if( !provinces.contains( nationalProvince ) )
                {
                    // Index 0 puts the national entries back where ensureLoaded places them, ahead
                    // of all real entries.
                    provinces.add( 0, nationalProvince );
                }
                if( !cities.contains( nationalCity ) )
                {
                    cities.add( 0, nationalCity );
                }
                nationalIncluded = true;
            }
        }
        else
        {
            if( nationalIncluded )
            {
                // remove drops the first matching element. This class adds each national entry at
                // most once, since ensureLoaded adds it once and the add path above checks
                // contains first, so one removal clears it.
                if( provinces.contains( nationalProvince ) )
                {
                    provinces.remove( nationalProvince );
                }
                if( cities.contains( nationalCity ) )
                {
                    cities.remove( nationalCity );
                }
                nationalIncluded = false;
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy, so clearing or reordering it acts on the
     * shared table. An emptied list triggers a full rebuild on the next getInstance. After that
     * rebuild, the reference held by the caller is left empty and is no longer used by this
     * instance.
     */
    public ArrayList getProvinces()
    {
        return provinces;
    }

    /**
     * Finds the city entry whose parentId, the city's own code, equals cityCode, scanning in list
     * order. Example: 130200 returns the entry with areaId 130000 that sits second under that
     * province. A province code such as 130000 matches nothing, because no city entry stores a
     * province code in parentId.
     */
    public AreaData getCityByCode( long cityCode )
    {
        Iterator iter = cities.iterator();
        while( iter.hasNext() )
        {
            final AreaData city = (AreaData)iter.next();
            // The comparison is against parentId, not areaId, which is the opposite of the field
            // getChildren uses.
            if( cityCode == city.parentId )
            {
                return city;
            }
        }
        // Unmatched codes get a new Beijing entry with areaId 110000 and parentId 110100, built
        // fresh on each call.
        AreaData city = new AreaData();
        city.areaId = 110000; city.parentId = 110100; city.areaName = "北京市";
        return city;
    }

    /**
     * Shortcut from a code to a display name. Example: 130200 finds the city entry with areaId
     * 130000, then getFullName looks up the province entry with parentId 130000 and returns its
     * name followed by the city's name. 310100 returns the city name alone, and an unknown code
     * goes through the fallback entry to the Beijing name.
     */
    public String getFullNameByCode( long cityCode )
    {
        AreaData city = getCityByCode( cityCode );
        return getFullName( city );
    }

    /**
     * Finds the province entry whose parentId equals provinceCode, in list order. Passing a
     * province entry's areaId, which is always 1, matches nothing and falls through. Code -1
     * returns the national entry while it is listed.
     */
    public AreaData getProvinceByCode( long provinceCode )
    {
        Iterator iter = provinces.iterator();
        while( iter.hasNext() )
        {
            AreaData cProvince = (AreaData)iter.next();
            // Province entries keep their code in parentId, so this is the field to compare.
            if( provinceCode == cProvince.parentId )
            {
                return cProvince;
            }
        }
        // Fallback for unmatched codes: a new entry shaped like the Beijing province entry, with
        // areaId 1 and parentId 110000, so getFullName always has a province name to use as a
        // prefix.
        AreaData province = new AreaData();
        province.areaId = 1; province.parentId = 110000; province.areaName = "北京";
        return province;
    }
}
