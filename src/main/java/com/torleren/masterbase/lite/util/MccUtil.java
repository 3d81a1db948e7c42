package com.torleren.masterbase.lite.util;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mobile country code helpers. An MCC is kept as a three-character string, and every lookup
 * compares strings exactly, so "0460" or " 460" never matches.
 */
public class MccUtil {
    public static final String TAG = "MccUtil";
    /**
     * Numerically equal to MCC_LENGTH but a separate public constant, so changing one does not
     * change the other.
     */
    public static final int THREE = 3;

    /**
     * A value of "0" is treated the same as an empty MCC by isEmptyMcc.
     */
    private static final String MCC_NONE = "0";

    private static final int MCC_LENGTH = 3;

    public static final String TAIWAN_CHINA_MCC = "466";
    public static final String HONGKONG_CHINA_MCC = "454";
    public static final String MACAO_CHINA_MCC = "455";
    public static final String CHINA_MAINLAND_MCC = "460";
    public static final String USA_MCC = "310";
    /**
     * Same contents as INDIA_MCC but public and a mutable array; isIndiaMcc reads INDIA_MCC, so
     * edits here do not affect it.
     */
    public static final String[] MCC_INDIA = {"404", "405", "406"};

    public static final String[] MCC_US = {"310", "311", "312"};
    public static final String[] MCC_JAPAN = {"440", "441"};
    public static final String TIMEZONE_GUAM = "Pacific/Guam";
    public static final String TIMEZONE_SAIPAN = "Pacific/Saipan";

    private static final String[] INDIA_MCC = {"404", "405", "406"};
    private static final String[] CHINA_NEIGHBOR_MCC = {HONGKONG_CHINA_MCC, MACAO_CHINA_MCC, TAIWAN_CHINA_MCC};

    /**
     * Groups of MCCs that count as one country in isPlmnInSameCountry. Each MCC should appear in
     * only one group, because the scan keeps the last group that contains the MCC.
     */
    private static final String[][] COUNTRY_LIST = {MCC_INDIA, MCC_US, MCC_JAPAN};

    /**
     * Maps an MCC to the country calling code without a leading plus. Several MCCs can share a
     * code, for example 310 to 316 all map to "1". ImmutableMap.Builder throws on a duplicate key
     * when build() runs, so adding an existing MCC fails class initialization.
     */
    private static final Map<String, String> MCC_TO_CC_MAP = ImmutableMap.<String, String>builder()
            .put("202", "30")  //Greece
            .put("204", "31")  //Netherlands
            .put("206", "32")  //Belgium
            .put("208", "33")  //France
            .put("212", "377")  //Monaco
            .put("213", "376")  //Andorra
            .put("214", "34")  //Spain
            .put("216", "36")  //Hungary
            .put("218", "387")  //"Bosnia and Herzegovina"
            .put("219", "385")  //Croatia
            .put("220", "381")  //Serbia
            .put("222", "39")  //Italy
            .put("225", "379")  //"Vatican City State(Holy See)"
            .put("226", "40")  //Romania
            .put("228", "41")  //Switzerland
            .put("230", "420")  //Czech Republic
            .put("231", "421")  //Slovakia
            .put("232", "43")  //Austria
            .put("234", "44")  //United Kingdom Of Great Britain And Northern Ireland
            .put("235", "44")  //United Kingdom Of Great Britain And Northern Ireland
            .put("238", "45")  //Denmark
            .put("240", "46")  //Sweden
            .put("242", "47")  //Norway
            .put("244", "358") //Finland
            .put("246", "370") //Lithuania
            .put("247", "371") //Latvia
            .put("248", "372") //Estonia
            .put("250", "7") //Russian Federation
            .put("255", "380")  //Ukraine
            .put("257", "375") //Belarus
            .put("259", "373") //Moldova
            .put("260", "48") //Poland
            .put("262", "49") //Germany
            .put("266", "350") //Gibraltar
            .put("268", "351") //Portugal
            .put("270", "352") //Luxembourg
            .put("272", "353") //Ireland
            .put("274", "354") //Iceland
            .put("276", "355") //Albania
            .put("278", "356") //Malta
            .put("280", "357") //Cyprus
            .put("282", "995")  //Georgia
            .put("283", "374")  //Armenia
            .put("284", "359")  //Bulgaria
            .put("286", "90") //Turkey
            .put("288", "298")  //"Faroe Islands"
            .put("290", "299") //Greenland
            .put("292", "378")  //"San Marino"
            .put("293", "386") //Slovenia
            .put("294", "389")  //"Macedonia, The Former Yugoslav Republic Of"
            .put("295", "423")  //Liechtenstein
            .put("297", "382")  //Montenegro
            .put("302", "1") //Canada
            .put("308", "508")  //"Saint Pierre and Miquelon"
            .put("310", "1")  //United States
            .put("311", "1")  //United States
            .put("312", "1")  //United States
            .put("313", "1")  //United States
            .put("314", "1")  //United States
            .put("315", "1")  //United States
            .put("316", "1")  //United States
            .put("330", "1787") //Puerto Rico
            .put("332", "1340") //Virgin Islands, U.S.
            .put("334", "52") //Mexico
            .put("338", "1876") //Jamaica
            .put("340", "596") //Martinique
            .put("342", "1246") //Barbados
            .put("344", "1268") //Antigua and Barbuda
            .put("346", "1345") //Cayman Islands
            .put("348", "1284") //Virgin Islands, British
            .put("350", "1441") //Bermuda
            .put("352", "1473") // Grenada
            .put("354", "1664") //Montserrat
            .put("356", "1869") //Saint Kitts and Nevis
            .put("358", "1758") //Saint Lucia
            .put("360", "1784") //Saint Vincent and the Grenadines
            .put("362", "5999") //Curacao and Netherlands Antilles cc
            .put("363", "297") //Aruba
            .put("364", "1242") //Bahamas
            .put("365", "1264") //Anguilla
            .put("366", "1767") //Dominica
            .put("368", "53") //Cuba
            .put("370", "1809") //Dominican Republic
            .put("372", "509") //Haiti
            .put("374", "1868") //Trinidad and Tobago
            .put("376", "1649") //Turks and Caicos Islands
            .put("400", "994") //Azerbaijan
            .put("401", "7") //Kazakhstan
            .put("402", "975") //Bhutan
            .put("404", "91") //India
            .put("405", "91") //India
            .put("406", "91") //India
            .put("410", "92") //Pakistan
            .put("412", "93") //Afghanistan
            .put("413", "94") //Sri Lanka
            .put("414", "95") //Myanmar
            .put("415", "961") //Lebanon
            .put("416", "962") //Jordan
            .put("417", "963") //Syrian Arab Republic
            .put("418", "964") //Iraq
            .put("419", "965") //Kuwait
            .put("420", "966") //Saudi Arabia
            .put("421", "967") // Yemen
            .put("422", "968") //Oman
            .put("424", "971") //United Arab Emirates
            .put("425", "970") //Palestinian Territory, Occupied
            .put("426", "973") //Bahrain
            .put("427", "974") //Qatar
            .put("428", "976") //Mongolia
            .put("429", "977") //Nepal
            .put("430", "971")  //United Arab Emirates
            .put("431", "971")  //United Arab Emirates
            .put("432", "98") //Iran,Islamic Republic of
            .put("434", "998") //Uzbekistan
            .put("436", "992") //Tajikistan
            .put("437", "996") //Kyrgyzstan
            .put("438", "993") //Turkmenistan
            .put("440", "81") //Japan
            .put("441", "81") //Japan
            .put("450", "82") //Korea, Republic of
            .put("452", "84") //Vietnam
            .put("454", "852")  //Hong Kong
            .put("455", "853")  //Macao
            .put("456", "855") //Cambodia
            .put("457", "856") //Lao People's Democratic Republic
            .put("460", "86") //China
            .put("461", "86") //China
            .put("466", "886") //Taiwan, The Province of China
            .put("467", "850") // Korea, Democratic People's Republic of
            .put("470", "880") //Bangladesh
            .put("472", "960")   //Maldives
            .put("502", "60") // Malaysia
            .put("505", "61") //Australia
            .put("510", "62") //Indonesia
            .put("514", "670")  //Timor-Leste
            .put("515", "63") //Philippines
            .put("520", "66") //Thailand
            .put("525", "65") // Singapore
            .put("528", "673")  //Brunei Darussalam
            .put("530", "64")  //New Zealand
            .put("534", "1670") //Northern Mariana Islands
            .put("535", "1671") //Guam
            .put("536", "674") //Nauru
            .put("537", "675") //Papua New Guinea
            .put("539", "676")  //Tonga
            .put("540", "677")  //Solomon Islands
            .put("541", "678") //Vanuatu
            .put("542", "679") //Fiji
            .put("543", "681") //Wallis And Futuna
            .put("544", "1684") //American Samoa
            .put("545", "686") //Kiribati
            .put("546", "687") //New Caledonia
            .put("547", "689") // French Polynesia
            .put("548", "682") //Cook Islands
            .put("549", "685") //Samoa
            .put("550", "691") //Micronesia(Federated States of)
            .put("551", "692") //Marshall Islands
            .put("552", "680") //Palau
            .put("555", "683") //Niue
            .put("602", "20") //Egypt
            .put("603", "213") //Algeria
            .put("604", "212") //Morocco
            .put("605", "216") //Tunisia
            .put("606", "218") //Libyan Arab Jamahiriya
            .put("607", "220") //Gambia
            .put("608", "221") //Senegal
            .put("609", "222") //Mauritania
            .put("610", "223") //Mali
            .put("611", "224") //Guinea
            .put("612", "225") //Cote d'Ivoire
            .put("613", "226") //Burkina Faso
            .put("614", "227") //Niger
            .put("615", "228") //Togolese Republic
            .put("616", "229") //Benin
            .put("617", "230") //Mauritius
            .put("618", "231") //Liberia
            .put("619", "232") //Sierra Leone
            .put("620", "233") // Ghana
            .put("621", "234") //Nigeria
            .put("622", "235") //Chad
            .put("623", "236") //Central African Republic
            .put("624", "237") //Cameroon
            .put("625", "238") //Cape Verde
            .put("626", "239") //Sao Tome and Principe
            .put("627", "240") //Equatorial Guinea
            .put("628", "241") //Gabon
            .put("629", "242") //Congo
            .put("630", "243") //Congo
            .put("631", "244") //Angola
            .put("632", "245") // Guinea-Bissau
            .put("633", "248") //Seychelles
            .put("634", "249") //Sudan
            .put("635", "250") //Rwanda
            .put("636", "251") //Ethiopia
            .put("637", "252") //Somalia
            .put("638", "253") //Djibouti
            .put("639", "254") //Kenya
            .put("640", "255") //Tanzania, United Republic of
            .put("641", "256") //Uganda
            .put("642", "257") //Burundi
            .put("643", "258") //Mozambique
            .put("645", "260") // Zambia
            .put("646", "261") //Madagascar
            .put("647", "262") //Reunion
            .put("648", "263") //Zimbabwe
            .put("649", "264") //Namibia
            .put("650", "265") //Malawi
            .put("651", "266") //Lesotho
            .put("652", "267") //Botswana
            .put("653", "268") //Swaziland
            .put("654", "269") //Comoros
            .put("655", "27") //South Africa
            .put("657", "291") //Eritrea
            .put("702", "501") //Belize
            .put("704", "502") //Guatemala
            .put("706", "503") //El Salvador
            .put("708", "504") //Honduras
            .put("710", "505") //Nicaragua
            .put("712", "506") //Costa Rica
            .put("714", "507") //Panama
            .put("716", "51") //Peru
            .put("722", "54") //Argentine Republic
            .put("724", "55") //Brazil
            .put("730", "56") //Chile
            .put("732", "57") //Colombia
            .put("734", "58") //Venezuela, Bolivarian Republic of
            .put("736", "591") //Bolivia
            .put("738", "592") //Guyana
            .put("740", "593") //Ecuador
            .put("742", "594") //French Guiana
            .put("744", "595") //Paraguay
            .put("746", "597") //Suriname
            .put("748", "598") //Uruguay
            .put("750", "500") //Falkland Islands(Malvinas)
            .build();

    /**
     * Despite the name, this is keyed by lowercase ISO country code and maps to MCCs. A country
     * with several MCCs holds them as one comma-separated string, for example "us" maps to
     * "310,311,...,316", so callers must split on commas. Duplicate keys make build() throw during
     * class init.
     */
    private static final Map<String, String> MCC_TO_ISO_MAP = ImmutableMap.<String, String>builder()
            .put("gr", "202")
            .put("nl", "204")
            .put("be", "206")
            .put("fr", "208")
            .put("mc", "212")
            .put("ad", "213")
            .put("es", "214")
            .put("hu", "216")
            .put("ba", "218")//Bosnia and Herzegovina
            .put("hr", "219")//Croatia
            .put("rs", "220")//  Republic of Serbia
            .put("it", "222")//Italy
            .put("va", "225")//Vatican City
            .put("ro", "226")//Romania
            .put("ch", "228")//Switzerland

            .put("cz", "230")//Czech Republic
            .put("sk", "231")// Slovakia
            .put("at", "232")//Austria
            .put("gb", "234,235")//Great Britain and Northern Ireland united kingdom
            .put("dk", "238")//Denmark
            .put("se", "240")//Sweden
            .put("no", "242")//Norway
            .put("fi", "244")//Finland
            .put("lt", "246")//Lithuania
            .put("lv", "247")//Latvia
            .put("ee", "248")//Estonia
            .put("ru", "250")//Russian Federation
            .put("ua", "255")//Ukraine
            .put("by", "257")//Belarus
            .put("md", "259")//Moldova
            .put("pl", "260")//Poland
            .put("de", "262")//Germany
            .put("gi", "266")//Gibraltar
            .put("pt", "268")//Portugal
            .put("lu", "270")//Luxembourg
            .put("ie", "272")//Ireland
            .put("is", "274")//Iceland
            .put("al", "276")//Albania
            .put("mt", "278")//Malta
            .put("cy", "280")//Cyprus
            .put("ge", "282")//Georgia
            .put("am", "283")//Armenia
            .put("bg", "284")//Bulgaria
            .put("tr", "286")//Turkey
            .put("fo", "288")//Faroe Islands
            .put("gl", "290")//Greenland
            .put("sm", "292")//San Marino
            .put("si", "293")//Slovenia
            .put("mk", "294")//North Macedonia
            .put("li", "295")//Liechtenstein
            .put("me", "297")//Montenegro

            .put("ca", "302")//Canada
            .put("pm", "308")//Saint Pierre and Miquelon


            .put("us", "310,311,312,313,314,315,316")//United States
            .put("pr", "330")//Puerto Rico
            .put("vi", "332")//virgin islands v.i. Caribbean
            .put("mx", "334")//Mexico North America

            .put("jm", "338")//Jamaica
            .put("gp", "340")//  Guadeloupe France,
            .put("bb", "342")//Barbados
            .put("ag", "344")//Antigua and Barbuda
            .put("ky", "346")//"Cayman IslandsCayman Islands - UK West Indies"
            .put("vg", "348")//"British Virgin IslandsBritish Virgin Islands - UK"
            .put("bm", "350")//Bermuda
            .put("gd", "352")//“Grenada West Indies"
            .put("ms", "354")//"Montserrat West Indies,"
            .put("kn", "356")//St Kitts - Nevis West Indies
            .put("lc", "358")// Saint Lucia
            .put("vc", "360")
            .put("cw", "362")//Curaçao
            .put("aw", "363")//Aruba
            .put("bs", "364")//Bahamas
            .put("ai", "365")//Anguilla
            .put("dm", "366")//Dominica
            .put("cu", "368")//cuba caribbean
            .put("do", "370")//Dominican Republic
            .put("ht", "372")//Haiti
            .put("tt", "374")//Trinidad and Tobago
            .put("tc", "376")//"Turks and Caicos West Indies"

            .put("az", "400")//Azerbaijan
            .put("kz", "401")//Kazakhstan
            .put("bt", "402")//Bhutan
            .put("in", "404,405,406")//     India
            .put("pk", "410")//   Pakistan
            .put("af", "412")//Afghanistan
            .put("lk", "413")//Sri Lanka
            .put("mm", "414")//Myanmar
            .put("lb", "415")//Lebanon
            .put("jo", "416")//Jordan
            .put("sy", "417")//Syria
            .put("iq", "418")//Iraq
            .put("kw", "419")//Kuwait
            .put("sa", "420")//Saudi Arabia
            .put("ye", "421")//Republic of Yemen
            .put("om", "422")//oman
            .put("il", "425")//Israel
            .put("bh", "426")//Bahrain
            .put("qa", "427")//Qatar
            .put("mn", "428")//Mongolia
            .put("np", "429")//Nepal
            .put("ae", "430,431,424")//United Arab Emirates
            .put("ir", "432")//Iran

            .put("uz", "434")//uzbekistan
            .put("tj", "436")//tajikistan
            .put("kg", "437")//Kyrgyzstan
            .put("tm", "438")//Turkmenistan
            .put("jp", "440,441")//Japan
            .put("kr", "450")//“South Korea (Republic of Korea)"
            .put("vn", "452")// Vietnam (Viet Nam)
            .put("hk", "454")//Hong Kong
            .put("mo", "455")//"Macau SAR China"
            .put("kh", "456")//"Cambodia"
            .put("la", "457")//"Laos (Lao PDR)"
            .put("cn", "460,461")//China
            .put("tw", "466")//Taiwan
            .put("kp", "467")//Korea, Democratic People's Republic Of

            .put("bd", "470")//Bangladesh
            .put("mv", "472")//Maldives

            .put("my", "502")//Malaysia
            .put("au", "505")//Australia
            .put("id", "510")//Indonesia
            .put("tl", "514")//"Timor-Leste (Portuguese Timor)"
            .put("ph", "515")//Phillipines
            .put("th", "520")//Thailand
            .put("sg", "525")//Singapore
            .put("bn", "528")//Brunei Darussalam
            .put("nz", "530")//New Zealand
            .put("mp", "534")//Northern Mariana Islands
            .put("gu", "535")//Guam
            .put("nr", "536")//Nauru
            .put("pg", "537")//Papua New Guinea
            .put("to", "539")//Tonga
            .put("sb", "540")//Solomon Islands
            .put("vu", "541")//Vanuatu
            .put("fj", "542")//Fiji
            .put("wf", "543")//"Wallis and Futuna (French Australia Islands)"
            .put("as", "544")//"American Samoa (Eastern Samoa)"
            .put("ki", "545")//"Kiribati (Gilbert Islands) "
            .put("nc", "546")//New Caledonia
            .put("pf", "547")//French Polynesia
            .put("ck", "548")//Cook Is.
            .put("ws", "549")//"Samoa (Western Samoa)"
            .put("fm", "550")//"Micronesia (Federated States of Micronesia)"
            .put("mh", "551")//Marshall Islands
            .put("pw", "552")//Palau
            .put("nu", "555")//Niue

            .put("eg", "602")//Egypt
            .put("dz", "603")//Algeria
            .put("ma", "604")//Morocco
            .put("tn", "605")//Tunisia
            .put("ly", "606")//Libya
            .put("gm", "607")//The Gambia (Gambia)
            .put("sn", "608")//Senegal
            .put("mr", "609")//Mauritania
            .put("ml", "610")//Mali
            .put("gn", "611")//Guinea
            .put("ci", "612")//Cote d'Ivoire (Ivory Coast)
            .put("bf", "613")//"Burkina Faso (Burkina Faso)"
            .put("ne", "614")//"Niger (Niger)"
            .put("tg", "615")//Togo
            .put("bj", "616")//Benin
            .put("mu", "617")//Mauritius
            .put("lr", "618")//Liberia
            .put("sl", "619")//Sierra Leone
            .put("gh", "620")//Ghana
            .put("ng", "621")//Nigeria
            .put("td", "622")//Chad
            .put("cf", "623")//Central African Republic
            .put("cm", "624")//Cameroon
            .put("cv", "625")//Cape Verde
            .put("st", "626")//Sao Tome & Principe
            .put("gq", "627")//Equatorial Guinea
            .put("ga", "628")//Gabon
            .put("cg", "629")//Congo (Brazzaville)
            .put("cd", "630")//Congo (Kinshasa) (Zaire (Democratic Republic Of The))
            .put("ao", "631")//Angola
            .put("gw", "632")//Guinea-Bissau
            .put("sc", "633")//Seychelles
            .put("sd", "634")//Sudan
            .put("rw", "635")//Rwanda
            .put("et", "636")//Ethiopia
            .put("so", "637")//Somalia
            .put("dj", "638")//"Djibouti (Djibuti)"
            .put("ke", "639")//Kenya
            .put("tz", "640")//Tanzania
            .put("ug", "641")//Uganda
            .put("bi", "642")//Burundi
            .put("mz", "643")//Mozambique
            .put("zm", "645")//Zambia
            .put("mg", "646")//Madagascar
            .put("re", "647")//Reunion
            .put("zw", "648")//Zimbabwe
            .put("na", "649")//Namibia
            .put("mw", "650")//Malawi
            .put("ls", "651")//Lesotho
            .put("bw", "652")//Botswana
            .put("sz", "653")//Swaziland
            .put("km", "654")//Comoros
            .put("za", "655")//South Africa
            .put("er", "657")//Eritrea


            .put("bz", "702")//Belize central america
            .put("gt", "704")//Guatemala
            .put("sv", "706")//El Salvador
            .put("hn", "708")//Honduras
            .put("ni", "710")//Nicaragua
            .put("cr", "712")//Costa Rica
            .put("pa", "714")//Panama
            .put("pe", "716")//Peru

            .put("ar", "722")//Argentina
            .put("br", "724")//Brazil
            .put("cl", "730")//Chile
            .put("co", "732")//Colombia
            .put("ve", "734")//Venezuela
            .put("bo", "736")//Bolivia
            .put("gy", "738")//Guyana
            .put("ec", "740")//Ecuador
            .put("gf", "742")//French Guiana
            .put("py", "744")//Paraguay
            .put("sr", "746")//Suriname
            .put("uy", "748")//Uruguay
            .put("fk", "750")//Falkland Islands
            .build();

    /**
     * Maps an MCC to an ISO 4217 currency code. This map covers fewer MCCs than MCC_TO_CC_MAP, so
     * an absent entry is normal and comes back as Optional.absent().
     */
    private static final Map<String, String> MCC_TO_CURRENCY = ImmutableMap.<String, String>builder()
            .put("202", "EUR") // Greece
            .put("206", "EUR") // Belgium
            .put("208", "EUR") // France
            .put("212", "EUR") // Monaco
            .put("213", "EUR") // Andorra
            .put("214", "EUR") // Spain
            .put("216", "HUF") // Hungary
            .put("222", "EUR") // Italy
            .put("226", "RON") // Romania
            .put("228", "CHF") // Switzerland
            .put("230", "CZK") // Czech
            .put("231", "EUR") // Slovakia
            .put("232", "EUR") // Austria
            .put("234", "GBP") // UK
            .put("235", "GBP") // UK
            .put("238", "DKK") // Denmark
            .put("240", "SEK") // Sweden
            .put("242", "NOK") // Norway
            .put("244", "EUR") // Finland
            .put("247", "EUR") // Latvia
            .put("250", "RUB") // Russian Federation
            .put("255", "UAH") // Ukraine
            .put("257", "BYN") // Belarus
            .put("259", "MDL") // Moldova
            .put("260", "PLN") // Poland
            .put("262", "EUR") // Germany
            .put("268", "EUR") // Portugal
            .put("270", "EUR") // Luxembourg
            .put("272", "EUR") // Ireland
            .put("274", "ISK") // Iceland
            .put("278", "EUR") // Malta
            .put("280", "EUR") // Cyprus
            .put("284", "BGN") // Bulgaria
            .put("286", "TRY") // Turkey
            .put("292", "EUR") // San Marino
            .put("293", "EUR") // Slovenia
            .put("295", "CHF") // Liechtenstein
            .put("302", "CAD") // Canada
            .put("310", "USD") // United States
            .put("311", "USD") // United States
            .put("312", "USD") // United States
            .put("313", "USD") // United States
            .put("314", "USD") // United States
            .put("315", "USD") // United States
            .put("316", "USD") // United States
            .put("330", "USD") // Puerto Rico
            .put("334", "MXN") // Mexico
            .put("340", "EUR") // Martinique
            .put("401", "KZT") // Kazakhstan
            .put("404", "INR") // India
            .put("405", "INR") // India
            .put("406", "INR") // India
            .put("410", "PKR") // Pakistan
            .put("413", "LKR") // Sri Lanka
            .put("414", "MMK") // Myanmar
            .put("415", "LBP") // Lebanon
            .put("416", "JOD") // Jordan
            .put("417", "SYP") // Syria
            .put("418", "IQD") // Iraq
            .put("419", "KWD") // Kuwait
            .put("420", "SAR") // Saudi Arabia
            .put("422", "OMR") // Oman
            .put("424", "AED") // United Arab Emirates
            .put("425", "ILS") // Israel
            .put("426", "BHD") // Bahrain
            .put("427", "QAR") // Qatar
            .put("429", "NPR") // Nepal
            .put("430", "AED") // United Arab Emirates
            .put("431", "AED") // United Arab Emirates
            .put("432", "IRR") // Iran
            .put("434", "UZS") // Uzbekistan
            .put("440", "JPY") // Japan
            .put("441", "JPY") // Japan
            .put("454", "HKD") // Hong Kong
            .put("450", "KRW") // South Korea (Republic of Korea
            .put("452", "VND") // Vietnam (Viet Nam)
            .put("455", "MOP") // Macau SAR China
            .put("456", "KHR") // Cambodia
            .put("457", "LAK") // Laos (Lao PDR)
            .put("460", "CNY") // China
            .put("461", "CNY") // China
            .put("466", "TWD") // Taiwan
            .put("470", "BDT") // Bangladesh
            .put("502", "MYR") // Malaysia
            .put("505", "AUD") // Australia
            .put("510", "IDR") // Indonesia
            .put("515", "PHP") // Philippines
            .put("520", "THB") // Thailand
            .put("525", "SGD") // Singapore
            .put("528", "BND") // Brunei Darussalam
            .put("530", "NZD") // New Zealand
            .put("534", "USD") // Northern Mariana Islands
            .put("536", "AUD") // Nauru
            .put("544", "USD") // American Samoa (Eastern Samoa)
            .put("548", "NZD") // Cook Is.
            .put("602", "EGP") // Egypt
            .put("603", "DZD") // Algeria
            .put("604", "MAD") // Morocco
            .put("621", "NGN") // Nigeria
            .put("639", "KES") // Kenya
            .put("640", "TZS") // Tanzania
            .put("641", "UGX") // Uganda
            .put("645", "ZMW") // Zambia
            .put("647", "EUR") // Reunion
            .put("655", "ZAR") // South Africa
            .put("702", "BZD") // Belize central america
            .put("712", "CRC") // Costa Rica
            .put("722", "ARS") // Argentina
            .put("724", "BRL") // Brazil
            .put("730", "CLP") // Chile
            .put("732", "COP") // Colombia
            .put("740", "USD") // Ecuador
            .build();

    /**
     * Starts empty and is filled only by setDomesticMcc. Until that call, isDomestic is always
     * false and getOneOfDomestic returns "". This is a plain HashSet with no synchronization.
     */
    private static final Set<String> sDomesticMcc = new HashSet<>();

    public static boolean isChinaNeighborMcc(String mcc) {
        if (getChinaNeighborMcc().contains(mcc)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if any entry is Hong Kong, Macao or Taiwan. A null or empty list returns false.
     */
    public static boolean isChinaNeighborMcc(List<String> homeMcc) {
        if (homeMcc == null || homeMcc.isEmpty()) {
            return false;
        }

        for (String mcc : homeMcc) {
            if (isChinaNeighborMcc(mcc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns Optional.absent() for an unknown or null MCC; ImmutableMap.get returns null for a
     * null key rather than throwing.
     */
    public static Optional<String> getCcForMcc(String mcc) {
        return Optional.fromNullable(MCC_TO_CC_MAP.get(mcc));
    }

    /**
     * Builds a new mutable set on every call, so a caller may modify it without affecting other
     * callers, but repeated lookups allocate each time.
     */
    public static Set<String> getChinaNeighborMcc() {
        HashSet<String> set = new HashSet<String>();
        Collections.addAll(set, CHINA_NEIGHBOR_MCC);
        return set;
    }

    public static Optional<String> getCurrencyForMcc(String mcc) {
        return Optional.fromNullable(MCC_TO_CURRENCY.get(mcc));
    }

    public static Set<String> getIndiaMcc() {
        HashSet<String> set = new HashSet<String>();
        Collections.addAll(set, INDIA_MCC);
        return set;
    }

    /**
     * Returns an arbitrary element because HashSet order is unspecified. With several domestic
     * MCCs, which one comes back may differ after the set changes. An empty set gives "".
     */
    public static String getOneOfDomestic() {
        Set<String> domesticMcc = sDomesticMcc;
        if (domesticMcc.isEmpty()) {
            return "";
        }

        String mcc = domesticMcc.iterator().next();
        return mcc == null ? "" : mcc;
    }

    public static boolean isChinaMainland(String mcc) {
        return CHINA_MAINLAND_MCC.equals(mcc);
    }

    /**
     * Mainland here means only "460"; "461" is not treated as China by this check, although the CC
     * and currency maps include it.
     */
    public static boolean isChinaMcc(String mcc) {
        return isChinaMainland(mcc) || isChinaNeighborMcc(mcc);
    }

    public static boolean isDomestic(String mcc) {
        Set<String> domesticMcc = sDomesticMcc;
        if (domesticMcc.isEmpty()) {
            return false;
        }

        if (TextUtils.isEmpty(mcc)) {
            return false;
        }

        return domesticMcc.contains(mcc);
    }

    /**
     * An MCC counts as empty when it is null, "" or the "0" placeholder.
     */
    public static boolean isEmptyMcc(String mcc) {
        return TextUtils.isEmpty(mcc) || MCC_NONE.equals(mcc);
    }

    public static boolean isIndiaMcc(String mcc) {
        if (getIndiaMcc().contains(mcc)) {
            return true;
        }

        return false;
    }

    /**
     * Decides whether a PLMN's first three characters belong to the same country as mcc. Only
     * countries with several MCCs (India, US, Japan) are checked. For any other mcc the result is
     * true whenever the PLMN has at least three characters, even if its MCC differs.
     */
    public static boolean isPlmnInSameCountry(String mcc, String plmn) {
        if (TextUtils.isEmpty(plmn)) {
            return false;
        }

        String mccTmp = null;
        int length = plmn.length();
        // A PLMN shorter than three characters has no MCC prefix, so it returns false below.
        if (length >= MCC_LENGTH) {
            mccTmp = plmn.substring(0, MCC_LENGTH);
        }
        if (TextUtils.isEmpty(mccTmp)) {
            return false;
        }

        String[] temp = null;
        // Finds the multi-MCC group containing mcc. For example, mcc "311" selects
        // {"310","311","312"}, and plmn "31260" then matches through "312".
        for (String[] country : COUNTRY_LIST) {
            for (String countryMcc : country) {
                if (TextUtils.equals(countryMcc, mcc)) {
                    temp = country;
                    break;
                }
            }
        }

        // The mcc is not in any multi-MCC group, so the country cannot be compared and the method
        // returns true.
        if (temp == null) {
            return true;
        }

        for (String countryMcc : temp) {
            if (TextUtils.equals(countryMcc, mccTmp)) {
                LogUtil.i(TAG, "isPlmnInSameCountry");
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only that the value is non-empty, not "0" and exactly three characters long. Digits
     * are not checked, and an MCC missing from the maps still passes.
     */
    public static boolean isValidMcc(String mcc) {
        return !isEmptyMcc(mcc) && mcc.length() == MCC_LENGTH;
    }

    /**
     * Replaces the contents in place rather than swapping the reference. A null set throws from
     * addAll after clear, leaving the domestic set empty.
     */
    public static void setDomesticMcc(Set<String> set) {
        Set<String> domesticMcc = sDomesticMcc;
        domesticMcc.clear();
        domesticMcc.addAll(set);
    }
}
