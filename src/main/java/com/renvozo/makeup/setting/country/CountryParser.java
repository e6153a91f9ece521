/*
 * Provides the country list for the current language, importing bundled plist assets into the
 * database on demand. getCountries walks every CountryLanguage. For each code with no stored rows,
 * it parses that language's asset, fills in each entry's pinyin, sort letter and language code,
 * and inserts the batch. It then queries the database with the current language parameter, so once
 * a language's rows exist, later calls skip parsing.
 */
package com.renvozo.makeup.setting.country;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.bean.Country;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.setting.account.widget.mobilecodeselector.PinyinConverter;
import com.renvozo.makeup.util.LanguageUtils;
import com.renvozo.makeup.util.plist.Array;
import com.renvozo.makeup.util.plist.Dict;
import com.renvozo.makeup.util.plist.PListObject;
import com.renvozo.makeup.util.plist.PListParser;
import com.renvozo.makeup.util.plist.PListXMLHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CountryParser {


    /**
     * Maps one plist dictionary to a Country; continent_code is read as an integer and the other
     * three keys as strings.
     */
    private static Country parseCountry(Dict object) {
        final String key1 = "continent";
        final String key2 = "continent_code";
        final String key3 = "country";
        final String key4 = "country_code";

        com.renvozo.makeup.util.plist.String continent = object.getConfiguration(key1);
        com.renvozo.makeup.util.plist.Integer continentCode = object.getConfigurationInteger(key2);
        com.renvozo.makeup.util.plist.String country = object.getConfiguration(key3);
        com.renvozo.makeup.util.plist.String countryCode = object.getConfiguration(key4);

        Country countryBean = new Country();
        countryBean.setContinent(continent.getValue());
        countryBean.setContinentCode(continentCode.getValue());
        countryBean.setName(country.getValue());
        countryBean.setCode(countryCode.getValue());

        return countryBean;
    }

    public static ArrayList<Country> getCountries(Context context) {
        loadAllLanguages(context);
        return (ArrayList<Country>) DaoManager.queryCountries(LanguageUtils.getLangParam());
    }

    private static ArrayList<Country> loadPlist(Context context, String lang, String path) {
        final ArrayList<Country> data = new ArrayList<>();
        PListParser parseObject = new PListParser();
        parseObject.setHandler(new PListXMLHandler());
        InputStream inputStream = null;
        try {
            // The path is relative to the assets folder, for example country/country_en.plist.
            inputStream = context.getAssets().open(path);
            parseObject.parse(inputStream);
            PListXMLHandler handler = (PListXMLHandler) (parseObject.getHandler());

            // The root must be an array whose elements are all dictionaries, since each one is
            // cast to Dict.
            Array root = (Array) handler.getPlist().getRootElement();
            if (root != null) {
                for (PListObject object : root) {
                    Country country = parseCountry((Dict) object);
                    fillPinyinAndLetters(country);
                    country.setLang(lang);
                    data.add(country);
                }
            }

        } catch (IOException e) {
            // Opening and parsing both happen before the loop, so an IOException is printed and
            // leaves data empty, and the empty list still goes to insertCountries.
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        DaoManager.insertCountries(data);
        return data;
    }

    private static void fillPinyinAndLetters(Country country) {
        String pinyin = PinyinConverter.getInstance().convert(country.getName());
        country.setPinyin(pinyin);
        // Uses the first pinyin character, upper-cased, so pinyin must be non-empty: "zhongguo"
        // gives "Z", and a first character outside A–Z, such as a digit, gives "#".
        String letters = pinyin.substring(0, 1).toUpperCase();
        if (letters.matches("[A-Z]")) {
            country.setSortLetters(letters);
        } else {
            country.setSortLetters("#");
        }
    }

    private static void loadAllLanguages(Context context) {
        for(CountryLanguage language : CountryLanguage.values()) {
            String code = language.getCode();
            // Languages that already have stored rows are skipped, so only missing ones cost a
            // parse.
            if(!DaoManager.hasCountries(code)) {
                loadPlist(context, code, language.getPath());
            }
        }
    }

    enum CountryLanguage {
        /**
         * Each constant pairs the language code saved on Country and checked in the database with
         * its plist asset path.
         */
        EN("en", "country/country_en.plist"),
        ZH("zh", "country/country_cn.plist"),
        TW("tw", "country/country_tw.plist"),
        JP("jp", "country/country_jp.plist");
        private String code;
        private String path;

        CountryLanguage(String code, String path) {
            this.code = code;
            this.path = path;
        }

        public String getCode() {
            return code;
        }

        public String getPath() {
            return path;
        }
    }
}
