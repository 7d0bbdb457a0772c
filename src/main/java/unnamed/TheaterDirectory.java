/*
 * Keeps a fixed, read-only table of theaters, keyed by name, and answers lookups that copy one
 * entry into a small result object. The static initializer fills a private map once, at class
 * load, and publishes it only through an unmodifiable view, so the set of names never changes
 * afterwards. Each theater record pairs a latitude/longitude point with an address, a phone string
 * and an optional web address. The two instance lookups read the shared table and build a new
 * location or contact object for each call. Either lookup returns null when the name is not in the
 * table.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Built-in theater directory.
 */
public class TheaterDirectory {

    /**
     * Contact details handed out by findContactInfo. It is an inner (non-static) class, so each
     * instance is tied to an enclosing TheaterDirectory, and code outside needs such an instance
     * to create one.
     */
    public class ContactInfo {

        /**
         * Public and non-final, so a caller may change these fields. Each object is a fresh copy
         * made per lookup, so such a change never reaches the shared table.
         */
        public String address;
        public String phone;
        /**
         * The initializer has no visible effect, because the only constructor always assigns url
         * afterwards. The value can still be null when the source entry has no web address.
         */
        public String url = null;

        /**
         * Copies the three strings as given, with no checks. Null or empty values pass through
         * unchanged.
         */
        public ContactInfo(String address, String phone, String url) {
            this.address = address;
            this.phone = phone;
            this.url = url;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Returns null for theaters whose entry was built with the three-argument TheaterEntry
         * constructor. Callers must handle that case before they use the value.
         */
        public String getUrl() {
            return url;
        }

    }

    /**
     * Coordinate pair returned by findLocation. Like ContactInfo, it is an inner class, so each
     * instance belongs to a TheaterDirectory instance.
     */
    public class PlaceLocation {

        /**
         * The values are copied from a GeoPoint, in degrees as stored there. They are public and
         * mutable, but each lookup gets its own copy.
         */
        public double latitude;
        public double longitude;

        /**
         * Takes latitude first and longitude second, the same order as GeoPoint. Swapping the
         * arguments would silently place the point elsewhere, because nothing checks the ranges.
         */
        public PlaceLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Immutable coordinate pair used inside the table. It is static, so the initializer can build
     * one without any TheaterDirectory instance.
     */
    public static class GeoPoint {
        public final double latitude;
        public final double longitude;

        /**
         * Stores the values as given, without checking the range or NaN. For example, new
         * GeoPoint(25.1309301, 121.7447883) means latitude 25.1309301 and longitude 121.7447883.
         */
        public GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * One row of the directory. It is static because it is created in the static initializer,
     * before any instance of the outer class exists.
     */
    public static class TheaterEntry {
        /**
         * Unlike the other fields, this one is not final. Code that obtains an entry from the map
         * can reassign it, and the unmodifiable map does not stop that. findLocation reads the
         * field again on every call.
         */
        public GeoPoint location;
        public final String address;
        public final String phone;
        public final String url;

        /**
         * Used for theaters that have no web address, which leaves url as null. Those entries show
         * up as a null url in findContactInfo results.
         */
        public TheaterEntry(GeoPoint location, String address, String phone) {
            this.location = location;
            this.address = address;
            this.phone = phone;
            this.url = null;
        }

        /**
         * This is the only accessor on the entry. findContactInfo reads the address, phone and url
         * fields directly instead.
         */
        public GeoPoint getLocation() {
            return location;
        }

        /**
         * Full form that stores all four values as given. None of them, the URL included, is
         * validated or normalized.
         */
        public TheaterEntry(GeoPoint location, String address, String phone, String url) {
            this.location = location;
            this.address = address;
            this.phone = phone;
            this.url = url;
        }
    }

    /** Theaters keyed by name. */
    public static final Map<String, TheaterEntry> theaters;

    static {
        // Mutable working map, visible only inside this block. After the wrap below no reference
        // to it escapes, so the published view is the only way to reach the data. HashMap gives no
        // iteration order, so the order of the put calls below does not carry over to iteration
        // over theaters.
        Map<String, TheaterEntry> m = new HashMap<>();
        // Every put follows the same pattern: the name as the key, then a TheaterEntry with a
        // GeoPoint (latitude, longitude), the address, the phone and usually a URL. A repeated key
        // would quietly replace the earlier entry, because put overwrites.
        m.put("基隆秀泰影城", new TheaterEntry(
                new GeoPoint(25.1309301, 121.7447883),
                "基隆市中正區信一路177號", "(02)2421-2388", "http://www.showtimes.com.tw/studio.asp?sid=4"));
        m.put("台北信義威秀", new TheaterEntry(
                new GeoPoint(25.035684, 121.566542),
                "台北市信義區松壽路20號", "(02)8780-5566", "http://www.vscinemas.com.tw/"));
        m.put("喜滿客京華影城", new TheaterEntry(
                new GeoPoint(25.0483545, 121.5623004),
                "台北市松山區八德路四段138號B1", "(02)3762-2001", "http://www.cinemark.com.tw/timetable_tp.asp"));
        m.put("國賓微風影城", new TheaterEntry(
                new GeoPoint(25.0460629, 121.5441717),
                "台北市松山區復興南路一段39號(微風廣場7樓)", "(02)8772-1234", "http://www.ambassador.com.tw/"));
        m.put("梅花數位影院", new TheaterEntry(
                new GeoPoint(25.024795, 121.5492085),
                "台北市大安區和平東路三段63號2樓", "(02)2732-6968", "http://www.movie.com.tw/blossom/index.php?option=com_content%26view=article%26id=58%26Itemid=54"));
        m.put("喜樂時代影城", new TheaterEntry(
                new GeoPoint(25.0522566, 121.6037326),
                "台北市南港區忠孝東路7段299號11, 12, 13, 14樓", "(02)2788-8185", "https://www.facebook.com/centuryasia.tw/"));
        m.put("總督影城", new TheaterEntry(
                new GeoPoint(25.0483319, 121.5448361),
                "台北市松山區長安東路二段219號5樓之1", "(02)2741-5991", "http://www.governor.com.tw/"));
        m.put("哈拉影城", new TheaterEntry(
                new GeoPoint(25.0700683, 121.6114143),
                "台北市內湖區康寧路三段72號", "(02)2632-2693", "http://www.halarlife.com.tw/cinemas/"));
        m.put("新民生戲院", new TheaterEntry(
                new GeoPoint(25.0586836, 121.5642652),
                "台北市松山區民生東路五段190號3樓", "(02)2765-3373", "http://www.newminshen.com/"));
        m.put("誠品電影院", new TheaterEntry(
                new GeoPoint(25.044545, 121.5614574),
                "台北市信義區菸廠路88號B2", "(02)6636-5888", "http://artevent.eslite.com/brand-page-808aabd1-8203-4fbe-8421-67837ffa9201"));
        // Values need not be unique: this URL string also appears on other entries. Only the key,
        // the theater name, identifies a row.
        m.put("國賓戲院", new TheaterEntry(
                new GeoPoint(25.042998, 121.50454),
                "台北市萬華區成都路88號", "(02)2361-1222", "http://www.ambassador.com.tw/"));
        m.put("樂聲影城", new TheaterEntry(
                new GeoPoint(25.0453035, 121.5048682),
                "台北市萬華區武昌街二段85號", "(02)2311-8628", "http://www.luxcinema.com.tw"));
        m.put("台北日新威秀", new TheaterEntry(
                new GeoPoint(25.045406, 121.504409),
                "台北市萬華區武昌街二段87號", "(02)2331-5256", "http://www.vscinemas.com.tw"));
        m.put("台北京站威秀", new TheaterEntry(
                new GeoPoint(25.0487857, 121.518569),
                "台北市大同區市民大道一段209號5樓", "(02)2552-5511", "http://www.vscinemas.com.tw"));
        m.put("in89豪華數位影城", new TheaterEntry(
                new GeoPoint(25.0454959, 121.504021),
                "台北市萬華區武昌街二段89號", "(02)2331-5077", "http://www.in89.com.tw/movie.php"));
        m.put("光點華山電影館", new TheaterEntry(
                new GeoPoint(25.0441303, 121.5293995),
                "台北市中正區八德路一段1號", "(02)2394-0622", "http://www.spot-hs.org.tw/schedule/schedule_one.html"));
        m.put("台北新光影城", new TheaterEntry(
                new GeoPoint(25.045226, 121.5064979),
                "台北市萬華區西寧南路36號4樓、5樓", "(02)2314-6668", "http://www.skcinemas.com/ALLMovie.aspx"));
        m.put("今日秀泰影城", new TheaterEntry(
                new GeoPoint(25.043798, 121.505412),
                "台北市萬華區峨眉街52號", "(02)2375-1669", "http://www.showtimes.com.tw/timetable.asp?sid=2"));
        m.put("真善美戲院", new TheaterEntry(
                new GeoPoint(25.0430251, 121.5073523),
                "台北市萬華區漢中街116號", "(02)2331-2270", "http://wonderful.movie.com.tw/"));
        m.put("喜滿客絕色影城", new TheaterEntry(
                new GeoPoint(25.043837, 121.5070524),
                "台北市萬華區漢中街52號10、11樓", "(02)2381-1339", "http://www.cinemark.com.tw/timetable_js.asp"));
        m.put("百老匯數位影城", new TheaterEntry(
                new GeoPoint(25.0109118, 121.536655),
                "台北市中正區羅斯福路四段200號3~5樓", "(02)8663-6128", "http://www.broadway-cineplex.com.tw"));
        m.put("東南亞秀泰影城", new TheaterEntry(
                new GeoPoint(25.0127214, 121.535457),
                "台北市中正區羅斯福路四段136巷3號", "(02)2367-8999", "http://www.showtimes.com.tw/studio.asp?sid=7"));
        m.put("國賓長春影城", new TheaterEntry(
                new GeoPoint(25.0546694, 121.5341187),
                "台北市中山區長春路176號", "(02)2515-5755", "http://www.ambassador.com.tw/"));
        m.put("欣欣秀泰影城", new TheaterEntry(
                new GeoPoint(25.0542103, 121.5255876),
                "台北市中山區林森北路247號", "(02)2537-1889", "http://www.showtimes.com.tw/timetable.asp?sid=1"));
        m.put("華威天母", new TheaterEntry(
                new GeoPoint(25.1172335, 121.5339537),
                "台北市士林區忠誠路二段202號4樓", "(02)2876-3300", "http://www.woviecinemas.com.tw/new/index.php/tw/"));
        // URL strings are stored exactly as written, including percent escapes and other
        // characters. Nothing here decodes, encodes or checks them, so callers get the raw text.
        m.put("美麗華大直", new TheaterEntry(
                new GeoPoint(25.0834301, 121.5569489),
                "台北市中山區敬業三路22號6-9樓", "(02)8502-2208", "http://web.miramarcinemas.com/visInternetTicketing/visPrintShowTimes.aspx?visCinemaID=1001|MM%26visMultiCinema=Y%26visLang=2"));
        m.put("美麗華皇家影城", new TheaterEntry(
                new GeoPoint(25.084954, 121.553741),
                "台北市中山區北安路780號B2", "(02)7718-8588", "http://www.miramarcinemas.com/aboutus_dazhi_royal.aspx"));
        m.put("林口三井OUTLET威秀影城", new TheaterEntry(
                new GeoPoint(25.070731, 121.363946),
                "新北市林口區文化三路一段 356 號 3樓", "(02)2606-8099", "http://www.vscinemas.com.tw"));
        m.put("大千電影院", new TheaterEntry(
                new GeoPoint(25.0521747, 121.5411897),
                "台北市中山區南京東路三段133號", "(02)3518-3161", "http://www.westin.com.tw/01_text.asp?sn=40"));
        // The three-argument constructor is used here, so this entry's url is null. The same holds
        // for every other put that passes only an address and a phone.
        m.put("陽明戲院", new TheaterEntry(
                new GeoPoint(25.0882092, 121.5261205),
                "台北市士林區文林路113號1樓", "(02)2881-4636"));
        m.put("光點台北電影院", new TheaterEntry(
                new GeoPoint(25.053279, 121.522161),
                "台北市中山區中山北路二段18號", "(02)2511-7786", "http://www.spot.org.tw/"));
        m.put("板橋大遠百威秀影城", new TheaterEntry(
                new GeoPoint(25.013513, 121.4664973),
                "新北市板橋區新站路28號10樓", "(02)7738-6608", "http://www.vscinemas.com.tw/"));
        m.put("鴻金寶麻吉影城", new TheaterEntry(
                new GeoPoint(25.023269, 121.424927),
                "新北市新莊區民安路188巷5號", "(02)2207-0222", "http://machicinema.wordpress.com/"));
        m.put("板橋秀泰影城", new TheaterEntry(
                new GeoPoint(25.0123334, 121.4619926),
                "新北市板橋區縣民大道二段3號2-4樓", "(02)2272-0639", "http://www.showtimes.com.tw/timetable.asp?sid=3"));
        m.put("國賓林口昕境廣場", new TheaterEntry(
                new GeoPoint(25.0759271, 121.3700648),
                "新北市林口區文化三路一段402巷2號4F", "(02)2608-0011", "http://www.ambassador.com.tw/"));
        m.put("三重天台戲院", new TheaterEntry(
                new GeoPoint(25.0618907, 121.4971982),
                "新北市三重區重新路二段78號4樓", "(02)2978-7700", "http://www.t-movies.com.tw/"));
        m.put("國賓環球影城", new TheaterEntry(
                new GeoPoint(25.0065836, 121.4748252),
                "新北市中和區中山路三段122號4樓", "(02)2226-8088", "http://www.ambassador.com.tw/"));
        // This phone string is the same as another entry's. Phones are plain data, not keys, so
        // duplicates have no effect on lookups.
        m.put("府中15", new TheaterEntry(
                new GeoPoint(25.0093895, 121.459618),
                "新北市板橋區府中路15號B1", "(02)2511-7786", "http://www.fuzhong15.ntpc.gov.tw/films/"));
        // Phone formats vary between entries, with or without parentheses and dashes. They are
        // stored as given, so anything that compares or dials them must normalize first.
        m.put("國賓新莊晶冠廣場影城", new TheaterEntry(
                new GeoPoint(25.063465, 121.4581609),
                "新北市新莊區五工路66號3、4F（晶冠廣場）", "02-8521-6517", "http://www.ambassador.com.tw/index.aspx"));
        m.put("景美佳佳戲院", new TheaterEntry(
                new GeoPoint(24.991753, 121.540693),
                "台北市文山區羅斯福路六段403號", "(02)2933-0333"));
        m.put("朝代戲院", new TheaterEntry(
                new GeoPoint(25.0627354, 121.5164841),
                "台北市大同區民權西路136號4樓", "(02)2557-1300", "http://www.dynasty-theater.com/"));
        m.put("湳山戲院", new TheaterEntry(
                new GeoPoint(25.0316633, 121.5540038),
                "台北市大安區通化街24巷1號", "(02)2702-3130"));
        m.put("林園電影城", new TheaterEntry(
                new GeoPoint(25.0086872, 121.4548806),
                "新北市板橋區館前西路158號", "(02)2960-6099"));
        m.put("三重幸福戲院", new TheaterEntry(
                new GeoPoint(25.0789301, 121.4841272),
                "新北市三重區三和路四段163巷12號", "(02)2286-5540", "http://xing-fu.myweb.hinet.net/"));
        m.put("美麗華台茂", new TheaterEntry(
                new GeoPoint(25.0784359, 121.2969674),
                "桃園市蘆竹鄉南崁路一段112號7樓", "(03)311-3123", "http://web.miramarcinemas.com/visInternetTicketing/visPrintShowTimes.aspx?visCinemaID=1004|TAI%26visMultiCinema=Y%26visLang=2"));
        m.put("星橋國際影城", new TheaterEntry(
                new GeoPoint(25.001673, 121.229018),
                "桃園市中壢區中園路二段501號5樓", "(03)468-0100", "http://www.sbc-cinemas.com.tw/movie.php"));
        m.put("威尼斯影城", new TheaterEntry(
                new GeoPoint(24.9615119, 121.2242251),
                "桃園市中壢區九和一街48號3樓之2", "(03)280-5018", "http://www.venice-cinemas.com.tw/showtime.php?webpage=3"));
        m.put("統領戲院", new TheaterEntry(
                new GeoPoint(24.9911841, 121.3128278),
                "桃園市桃園區中正路56號3-5樓", "(03)332-9398", "https://www.facebook.com/pages/%E7%B5%B1%E9%A0%98%E6%88%B2%E9%99%A2/209485102407889"));
        m.put("中源戲院", new TheaterEntry(
                new GeoPoint(24.9554856, 121.2403529),
                "桃園市中壢區日新路97號3樓(實踐路和日新路交叉點)", "(03)456-2414"));
        m.put("民和戲院", new TheaterEntry(
                new GeoPoint(24.9590613, 121.2975548),
                "桃園市八德區廣福路80號", "(03)377-7437", "https://www.facebook.com/pages/%E6%B0%91%E5%92%8C%E6%88%B2%E9%99%A2/152413354841127"));
        m.put("新竹大遠百威秀影城", new TheaterEntry(
                new GeoPoint(24.8016862, 120.9658601),
                "新竹市東區西大路323號8樓", "(03)524-1166", "http://www.vscinemas.com.tw"));
        m.put("新竹巨城威秀影城", new TheaterEntry(
                new GeoPoint(24.8096294, 120.973853),
                "新竹市東區民權路176號4樓之3", "(03) 534-6999", "http://www.vscinemas.com.tw"));
        m.put("新竹國際影城", new TheaterEntry(
                new GeoPoint(24.8028711, 120.968586),
                "新竹市東區文昌街39號", "(03)522-2134", "http://star.tnn.tw/"));
        m.put("國際影城中興館", new TheaterEntry(
                new GeoPoint(24.801872, 120.9689311),
                "新竹市東區林森路 32 號(中興百貨 7 F)", "(03)523-7077", "http://star.tnn.tw/"));
        // Some phone values carry text beyond the number itself, such as an extension. Code that
        // parses phones should not assume they hold digits only.
        m.put("新竹世博國賓影城", new TheaterEntry(
                new GeoPoint(24.8138789, 120.9860049),
                "新竹市東區公道五路三段8號1樓", "(03)571-7799 轉2100", "http://www.ambassador.com.tw/"));
        m.put("新復珍戲院", new TheaterEntry(
                new GeoPoint(24.8052787, 120.9661625),
                "新竹市北區北門街6號(城隍廟旁)", "(03)524-8285", "https://zh-tw.facebook.com/pages/%E6%96%B0%E7%AB%B9%E6%96%B0%E5%BE%A9%E7%8F%8D%E6%88%B2%E9%99%A2/268130616548249"));
        m.put("頭份尚順威秀影城", new TheaterEntry(
                new GeoPoint(24.6937093, 120.8967611),
                "苗栗縣頭份鎮中央路105號7樓", "(037)686-866", "http://www.vscinemas.com.tw/"));
        m.put("苗栗國興戲院", new TheaterEntry(
                new GeoPoint(24.5507734, 120.8166091),
                "苗栗縣苗栗市勝利里國際一巷3號", "(03)732-0363"));
        m.put("東聲戲院", new TheaterEntry(
                new GeoPoint(24.6873214, 120.9094137),
                "苗栗縣頭份鎮中華路1091號3樓", "(03)766-4735"));
        m.put("台中新光影城", new TheaterEntry(
                new GeoPoint(24.1647672, 120.6434749),
                "台中市西屯區中港路二段111號(新光三越13/14樓)", "(04)2258-9911", "http://www.skcinemas.com/ALLMovie.aspx"));
        m.put("台中老虎城威秀", new TheaterEntry(
                new GeoPoint(24.1642474, 120.6381239),
                "台中市西屯區河南路三段120-1號 4-6樓 及 1號3樓", "(04)3606-5566", "http://www.vscinemas.com.tw/"));
        m.put("台中大遠百威秀影城", new TheaterEntry(
                new GeoPoint(24.1658244, 120.6442334),
                "台中市西屯區台中港路二段 105號 13樓", "(04)2258-8511", "http://www.vscinemas.com.tw/"));
        m.put("大魯閣新時代威秀", new TheaterEntry(
                new GeoPoint(24.1363062, 120.6877167),
                "台中市東區復興路四段186號 4-5 樓", "(04)3608-5566", "http://www.vscinemas.com.tw/"));
        m.put("日新大戲院", new TheaterEntry(
                new GeoPoint(24.1435826, 120.6752471),
                "台中市中區中華路一段58號", "(04)2222-3138", "http://www.srm.com.tw/"));
        m.put("華威台中影城", new TheaterEntry(
                new GeoPoint(24.155469, 120.661888),
                "台中市西區臺灣大道二段459號17樓(廣三SOGO百貨17~19樓)", "(04)2310-3768", "http://www.woviecinemas.com.tw/"));
        m.put("親親戲院", new TheaterEntry(
                new GeoPoint(24.1602313, 120.6920286),
                "台中市北區北屯路14號", "(04)2231-9111", "http://www.ccmovie.com.tw/"));
        m.put("豐源國際影城", new TheaterEntry(
                new GeoPoint(24.2515989, 120.7199759),
                "台中市豐原區中正路137號", "(04)2526-0036", "https://www.facebook.com/FengYuanMovie?filter=3"));
        m.put("萬代福影城", new TheaterEntry(
                new GeoPoint(24.1463284, 120.6800871),
                "台中市中區公園路38號", "(04)2221-0356", "http://www.wdful.com.tw/index.php/movie-time-list"));
        m.put("全球影城", new TheaterEntry(
                new GeoPoint(24.141604, 120.672298),
                "台中市西區中華路一段1-1號", "(04)2224-2588", "http://www.ucc-cinema.com.tw/main03.asp"));
        m.put("時代數位3D影城", new TheaterEntry(
                new GeoPoint(24.27103, 120.575346),
                "台中市清水區光復街65號3樓", "(04)2622-2206", "http://www.timescinema.com.tw/times.php?showtimes=71"));
        m.put("彰化戲院", new TheaterEntry(
                new GeoPoint(24.0785609, 120.537529),
                "彰化縣彰化市中正路二段153號3、4樓", "(04)725-5669", "http://www.chcinema.com.tw/web/showtime.html"));
        m.put("台灣戲院", new TheaterEntry(
                new GeoPoint(24.0806455, 120.5381709),
                "彰化縣彰化市中正路二段48號", "(04)722-2213", "http://www.twcinema.com.tw/web/showtime.html"));
        m.put("員林電影城", new TheaterEntry(
                new GeoPoint(23.954479, 120.573115),
                "彰化縣員林鎮南昌路39號3樓", "(04)835-1667", "https://www.facebook.com/%E9%BA%BB%E8%B1%86%E6%88%B2%E9%99%A2-196018270491462/"));
        m.put("中華電影城", new TheaterEntry(
                new GeoPoint(23.705753, 120.535669),
                "雲林縣斗六市雲林路二段19號", "(05)535-4828", "https://www.facebook.com/chmv168"));
        m.put("白宮影城", new TheaterEntry(
                new GeoPoint(23.7056429, 120.4307774),
                "雲林縣虎尾鎮中正路257號", "(05)632-2328", "http://www.whcinemas.com.tw/"));
        m.put("南投戲院", new TheaterEntry(
                new GeoPoint(23.9079636, 120.6879166),
                "南投縣南投市大同街87號", "(04)9223-4788"));
        m.put("埔里山明數位3D電影院", new TheaterEntry(
                new GeoPoint(23.9658502, 120.9681406),
                "南投縣埔里鎮中山路二段289號5樓", "(04)9299-7878", "https://m.facebook.com/profile.php?id=115558178794086"));
        // Another free-form phone value, ending in a range marker rather than a single number. It
        // shows again that the phone field is display text.
        m.put("嘉年華戲院", new TheaterEntry(
                new GeoPoint(23.4781526, 120.4412614),
                "嘉義市西區中山路615號(火車站前)", "(05)225-0289~90", "http://www.3d-movies.tw/showtimes.asp"));
        m.put("新榮戲院", new TheaterEntry(
                new GeoPoint(23.4738069, 120.4447347),
                "嘉義市西區新榮路52號", "(05)225-5366"));
        m.put("嘉義秀泰影城", new TheaterEntry(
                new GeoPoint(23.485352, 120.447819),
                "嘉義市西區文化路299號", "(05)228-3838", "http://www.showtimes.com.tw/studio.asp?sid=8"));
        m.put("南台電影城", new TheaterEntry(
                new GeoPoint(22.9922769, 120.1952064),
                "台南市中西區友愛街317號", "(06)223-2426~7", "http://www.nt-movie.com.tw/showtime.php"));
        m.put("台南新光影城", new TheaterEntry(
                new GeoPoint(22.9868277, 120.1977034),
                "台南市中西區西門路一段658號(新光三越)7-9樓", "(06)303-1260", "http://www.skcinemas.com/"));
        m.put("台南國賓影城", new TheaterEntry(
                new GeoPoint(22.9954681, 120.234089),
                "台南市東區中華東路一段88號", "(06)234-7166", "http://www.ambassador.com.tw/"));
        m.put("台南大遠百威秀影城", new TheaterEntry(
                new GeoPoint(22.9954981, 120.206106),
                "台南市公園路60號8樓(大遠百娛樂城)", "(06)600-5566", "http://www.vscinemas.com.tw/"));
        m.put("台南南紡夢時代威秀影城", new TheaterEntry(
                new GeoPoint(22.9907349, 120.233097),
                "台南市中華東路一段366號6-7樓", "(06)237-2255", "http://www.vscinemas.com.tw/"));
        m.put("全美戲院", new TheaterEntry(
                new GeoPoint(22.9952881, 120.201391),
                "台南市中西區永福路二段187號", "(06)222-4726", "http://www.cm-movie.com.tw/"));
        m.put("今日戲院", new TheaterEntry(
                new GeoPoint(22.9929432, 120.1968554),
                "台南市中西區中正路249號", "(06)220-5151", "http://www.cm-movie.com.tw/"));
        m.put("麻豆戲院", new TheaterEntry(
                new GeoPoint(23.1836035, 120.2512167),
                "台南市麻豆區興中路106號", "(06)572-2159", "https://www.facebook.com/%E9%BA%BB%E8%B1%86%E6%88%B2%E9%99%A2-196018270491462/"));
        m.put("高雄威秀", new TheaterEntry(
                new GeoPoint(22.6130726, 120.3039507),
                "高雄市苓雅區三多四路21號13樓", "(07)334-5566", "http://www.vscinemas.com.tw/"));
        m.put("高雄環球數位3D影城", new TheaterEntry(
                new GeoPoint(22.6328368, 120.3256911),
                "高雄市苓雅區大順三路108號(建國路口)", "(07)722-0066", "http://www.u-movie.com.tw/"));
        m.put("國賓義大世界影城", new TheaterEntry(
                new GeoPoint(22.7296392, 120.4069259),
                "高雄市大樹區學城路一段12號3樓", "(07)656-8368", "http://www.ambassador.com.tw/"));
        m.put("in89駁二電影院", new TheaterEntry(
                new GeoPoint(22.619388, 120.281781),
                "高雄市鹽埕區大勇路5-1號(駁二藝術特區C1,C2倉庫)", "07-9766088", "http://www.in89pier2.com.tw/"));
        m.put("美奇萊影城", new TheaterEntry(
                new GeoPoint(22.6448345, 120.3094393),
                "高雄市三民區十全一路161號", "(07)321-0663", "http://maichilai.ehosting.com.tw/"));
        m.put("奧斯卡3D數位影城", new TheaterEntry(
                new GeoPoint(22.6228892, 120.3018672),
                "高雄市新興區仁智街287號(新崛江商圈)", "(07)241-2128", "http://www.cannes.com.tw/"));
        m.put("喜滿客夢時代影城", new TheaterEntry(
                new GeoPoint(22.5950447, 120.3071367),
                "高雄市前鎮區中華五路789號", "(07)970-2001", "http://www.cinemark.com.tw/timetable_ks.asp"));
        m.put("三多數位3D影城", new TheaterEntry(
                new GeoPoint(22.612034, 120.2992658),
                "高雄市苓雅區三多四路123號", "(07)333-9100", "http://www.sando.com.tw/"));
        // The key need not be in Chinese characters; any string works as a name. Lookup is by
        // exact equals, so case, spacing and full-width versus half-width characters must all
        // match.
        m.put("MLD影城", new TheaterEntry(
                new GeoPoint(22.6043377, 120.3036777),
                "高雄市前鎮區忠勤路8號", "(07)536-5388~7316", "http://mldcinema.com/"));
        m.put("和春影城", new TheaterEntry(
                new GeoPoint(22.6472202, 120.3217224),
                "高雄市三民區建興路391號", "(07)384-7686~8", "http://www.hechunmovie.com.tw/"));
        m.put("十全電影城", new TheaterEntry(
                new GeoPoint(22.64624, 120.291855),
                "高雄市三民區十全二路21號(博愛路口)", "(07)311-7141", "http://www.shrchiuan.com.tw/"));
        m.put("岡山統一3D數位戲院", new TheaterEntry(
                new GeoPoint(22.794858, 120.291592),
                "高雄市岡山區壽天路103-18號5樓", "(07)622-3300"));
        m.put("高雄市電影館", new TheaterEntry(
                new GeoPoint(22.622671, 120.289122),
                "高雄市鹽埕區河西路10號", "(07)551-1211", "http://kfa.kcg.gov.tw/"));
        m.put("國賓大魯閣草衙道影城", new TheaterEntry(
                new GeoPoint(22.581307, 120.329101),
                "高雄市前鎮區中山四路100號3樓", "07-793-3611", "http://www.ambassador.com.tw/showtime_list.html?theaterid=f760950a-94b6-4e04-9573-831ed7283c5c"));
        m.put("友愛戲院", new TheaterEntry(
                new GeoPoint(24.7577933, 121.7566035),
                "宜蘭縣宜蘭市舊城東路50號7樓", "(03)931-5035", "http://www.ilanmovie.com/index3.php"));
        m.put("宜蘭日新戲院", new TheaterEntry(
                new GeoPoint(24.674597, 121.769704),
                "宜蘭縣羅東鎮中山西路17-1號", "(03)954-2835", "http://www.ilanmovie.com/index.php"));
        m.put("日新戲院-統一廳", new TheaterEntry(
                new GeoPoint(24.6755821, 121.7689659),
                "宜蘭縣羅東鎮公園路100號3樓", "(03)957-1636", "http://www.ilanmovie.com/index2.php"));
        m.put("新月豪華影城", new TheaterEntry(
                new GeoPoint(24.7548524, 121.750711),
                "宜蘭縣宜蘭市民權路二段38巷6號", "(03)932-8833", "http://www.lunacinemax.com.tw/"));
        m.put("花蓮秀泰影城", new TheaterEntry(
                new GeoPoint(23.9907537, 121.6053563),
                "花蓮縣花蓮市國聯五路69號", "(03)833-9838", "http://www.showtimes.com.tw/timetable.asp?sid=5"));
        m.put("台東秀泰影城", new TheaterEntry(
                new GeoPoint(22.7521125, 121.148681),
                "台東市鐵花里5鄰新生路93號", "(08)932-7755", "http://www.showtimes.com.tw/timetable.asp?sid=6"));
        m.put("中影屏東影城", new TheaterEntry(
                new GeoPoint(22.670618, 120.491952),
                "屏東縣屏東市民生路248號3、4樓", "(08)732-2043", "http://ptcinema.movie.com.tw/time"));
        m.put("國賓屏東環球影城", new TheaterEntry(
                new GeoPoint(22.6732667, 120.4934017),
                "屏東縣屏東市仁愛路90號6、7樓", "(08)766-2128", "http://www.ambassador.com.tw/showtime_list.html?theaterid=41aae717-4464-49f4-ac26-fec2d16acbd6"));
        m.put("中興電影城", new TheaterEntry(
                new GeoPoint(23.5687168, 119.5671558),
                "澎湖縣馬公市文康街37號", "(06)926-5681", "https://m.facebook.com/profile.php?id=187357357955676"));
        // This entry's phone uses yet another layout with no area code in parentheses. It is kept
        // as-is, like every other phone value.
        m.put("金獅影城", new TheaterEntry(
                new GeoPoint(24.4413804, 118.3649747),
                "金門縣金湖鎮中山路8-5號", "0800-586-388", "http://cinemax.windlion.com/"));
        m.put("金門國賓影城", new TheaterEntry(
                new GeoPoint(24.4396984, 118.4163332),
                "金門縣金湖鎮新市里太湖路二段198號6樓", "(082)330397", "http://www.ambassador.com.tw/showtime_list.html?theaterid=65db51ce-3ad5-48d8-8e32-7e872e56aa4a"));
        // Publishes a read-only view. A put or remove call through theaters throws
        // UnsupportedOperationException. Because m is never exposed, the contents stay fixed after
        // class initialization.
        theaters = Collections.unmodifiableMap(m);
    }

    /**
     * Looks the name up in the shared map and copies the entry's GeoPoint into a new
     * PlaceLocation. Any failure along the way leads to a null result, not an exception for the
     * caller.
     */
    public PlaceLocation findLocation(String theater) {
        // Stays null unless a point is found, so every failure path below ends up returning null.
        PlaceLocation myLocation = null;
        try {
            // An unknown theater throws here and yields null
            GeoPoint location = theaters.get(theater).getLocation();
            // This guards against an entry whose location field is null, which both constructors
            // allow and which the non-final field could later be set to. In that case null is
            // returned without logging.
            if (location != null) {
                // Copies the two doubles into a fresh object, so the caller can change it without
                // affecting the shared GeoPoint.
                myLocation = new PlaceLocation(location.latitude, location.longitude);
            }
        } catch (Exception e) {
            // Catching Exception also covers a null name: HashMap.get(null) returns null here, and
            // the call that follows throws NullPointerException. The exception is handed to
            // ErrorLogger.log and then the method carries on to return null.
            ErrorLogger.log(e);
        }

        // The result is null for an unknown name, a null name or a null location, and otherwise a
        // new PlaceLocation. Callers cannot tell these cases apart from the return value.
        return myLocation;
    }

    /**
     * Same lookup as findLocation, but it checks for a missing entry directly instead of relying
     * on a caught exception, so an unknown name is not logged. It returns a new ContactInfo or
     * null.
     */
    public ContactInfo findContactInfo(String theater) {
        ContactInfo info = null;
        // An unknown or null name yields null from HashMap.get rather than throwing, which the
        // check below relies on.
        TheaterEntry entry = theaters.get(theater);
        // When the entry is missing the method skips building a result and returns null.
        if (entry != null) {
            // Reads the final fields straight from the entry. The url may be null, and the address
            // and phone are passed on exactly as stored.
            info = new ContactInfo(entry.address, entry.phone, entry.url);
        }

        // Each successful call returns a new ContactInfo, so two lookups of the same name give
        // equal data in distinct objects.
        return info;
    }

}
