/*
 * Holds an id, a beginWord value and a display name for one city or area, set once and read
 * through getters.
 */
package com.zalteno.wuliu.launch_adapters.model;

/*
*
*   用来建立 id  beginWord  and name
*         bg   北京
*
* */

public class CityAreaModel {

    private String id;
    private String beginWord;
    private String name;

    public CityAreaModel(String id, String beginWord, String name) {
        this.id = id;
        this.beginWord = beginWord;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getBeginWord() {
        return beginWord;
    }

    public String getName() {
        return name;
    }
}
