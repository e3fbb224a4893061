/*
 * Maps codes written as bracketed hex tags, such as "[ue110]", to other bracketed tags, such as
 * "[u1f340]". The constructor fills the table once, and after that only convertEmoji reads it.
 * convertEmoji lowercases its input before the lookup and returns the input unchanged when no
 * entry matches. Ten entries, ue21c to ue225, depend on the platform level: below API 19 each maps
 * to one tag, otherwise to that same tag followed by "[u20e3]".
 */
package com.jalsalia.vswxk.base.utils;

import android.os.Build;

import java.util.HashMap;

/**
 * emoji映射表
 *
 */
public class EmojiMapper {
    /**
     * Raw map whose keys and values are both tag strings. convertEmoji casts values back to
     * String, so only Strings may be put. Since the field is private, it is written only while the
     * constructor runs.
     */
    private HashMap emojiMap = new HashMap();

    /**
     * Each instance builds its own full table of more than a hundred entries, so creating one per
     * conversion repeats all that work.
     */
    public EmojiMapper() {
        initEmojiMap();
    }

    /**
     * Every key is written in lowercase to match the lowercasing in convertEmoji. A key added with
     * an uppercase letter could never be found. A repeated key would keep only the last value put.
     */
    private void initEmojiMap() {
        emojiMap.put("[ue110]","[u1f340]"); //四叶草
        emojiMap.put("[ue106]","[u1f60d]");
        emojiMap.put("[ue418]","[u1f618]");
        emojiMap.put("[ue415]","[u1f604]");
        emojiMap.put("[ue006]","[u1f455]");
        emojiMap.put("[ue417]","[u1f61a]");
        emojiMap.put("[ue011]","[u270c]");
        emojiMap.put("[ue003]","[u1f48b]");
        emojiMap.put("[ue00d]","[u1f44a]");
        emojiMap.put("[ue00e]","[u1f44d]");
        emojiMap.put("[ue022]","[u2764]");
        emojiMap.put("[ue03e]","[u1f3b5]");
        emojiMap.put("[ue04e]","[u1f47c]");
        emojiMap.put("[ue056]","[u1f60b]");
        emojiMap.put("[ue107]","[u1f61f]");
        emojiMap.put("[ue111]","[u1f48f]");
        emojiMap.put("[ue115]","[u1f3c3]");
        emojiMap.put("[ue11d]","[u1f525]");
        emojiMap.put("[ue14c]","[u1f4aa]");
        emojiMap.put("[ue201]","[u1f6b6]");
        emojiMap.put("[ue230]","[u1f448]");
        emojiMap.put("[ue231]","[u1f449]");
        emojiMap.put("[ue253]","[u1f481]");
        emojiMap.put("[ue31d]","[u1f485]");
        emojiMap.put("[ue31e]","[u1f486]");
        emojiMap.put("[ue31f]","[u1f487]");
        emojiMap.put("[ue327]","[u1f496]");
        emojiMap.put("[ue328]","[u1f497]");
        emojiMap.put("[ue329]","[u1f498]");
        emojiMap.put("[ue32a]","[u1f499]");
        emojiMap.put("[ue32b]","[u1f49a]");
        emojiMap.put("[ue32c]","[u1f49b]");
        emojiMap.put("[ue32d]","[u1f49c]");
        emojiMap.put("[ue32e]","[u2728]");
        emojiMap.put("[ue330]","[u1f4a8]");
        emojiMap.put("[ue331]","[u1f4a6]");
        emojiMap.put("[ue335]","[u1f31f]");
        emojiMap.put("[ue337]","[u2755]");
        emojiMap.put("[ue405]","[u1f625]");
        emojiMap.put("[ue409]","[u1f445]");
        emojiMap.put("[ue414]","[u263a]");
        emojiMap.put("[ue41c]","[u1f444]");
        emojiMap.put("[ue41f]","[u1f44f]");
        emojiMap.put("[ue420]","[u1f44c]");
        emojiMap.put("[ue422]","[u1f450]");
        emojiMap.put("[ue423]","[u1f634]");
        emojiMap.put("[ue424]","[u1f635]");
        emojiMap.put("[ue425]","[u1f491]");
        emojiMap.put("[ue426]","[u1f636]");
        emojiMap.put("[ue427]","[u1f63b]");
        emojiMap.put("[ue428]","[u1f46b]");
        emojiMap.put("[ue429]","[u1f46f]");
        emojiMap.put("[ue51c]","[u1f478]");
        emojiMap.put("[ue51f]","[u1f483]");
        emojiMap.put("[ue536]","[u1f463]");
        emojiMap.put("[ue030]","[u1f338]");
        emojiMap.put("[ue04a]","[u2600]");
        emojiMap.put("[ue04c]","[u1f313]");
        emojiMap.put("[ue118]","[u1f341]");
        emojiMap.put("[ue13d]","[u26a1]");
        emojiMap.put("[ue303]","[u1f33a]");
        emojiMap.put("[ue306]","[u1f490]");
        emojiMap.put("[ue307]","[u1f334]");
        emojiMap.put("[ue447]","[u1f343]");
        emojiMap.put("[ue007]","[u1f45e]");
        emojiMap.put("[ue008]","[u1f4f7]");
        emojiMap.put("[ue034]","[u1f48d]");
        emojiMap.put("[ue035]","[u1f48e]");
        emojiMap.put("[ue10e]","[u1f451]");
        emojiMap.put("[ue112]","[u1f381]");
        emojiMap.put("[ue11e]","[u1f4bc]");
        emojiMap.put("[ue12f]","[u1f4b0]");
        emojiMap.put("[ue13e]","[u1f460]");
        emojiMap.put("[ue142]","[u1f4e2]");
        emojiMap.put("[ue302]","[u1f454]");
        emojiMap.put("[ue30c]","[u1f37b]");
        emojiMap.put("[ue310]","[u1f388]");
        emojiMap.put("[ue312]","[u1f389]");
        emojiMap.put("[ue314]","[u1f380]");
        emojiMap.put("[ue317]","[u1f4e3]");
        emojiMap.put("[ue319]","[u1f457]");
        emojiMap.put("[ue31a]","[u1f461]");
        emojiMap.put("[ue31b]","[u1f462]");
        emojiMap.put("[ue31c]","[u1f484]");
        emojiMap.put("[ue322]","[u1f459]");
        emojiMap.put("[ue323]","[u1f45c]");
        emojiMap.put("[ue325]","[u1f514]");
        emojiMap.put("[ue34b]","[u1f382]");
        emojiMap.put("[ue437]","[u1f49d]");
        emojiMap.put("[ue442]","[u1f390]");
        emojiMap.put("[ue43d]","[u1f492]");
        emojiMap.put("[ue501]","[u1f3e9]");
        emojiMap.put("[ue02b]","[u1f557]");
        emojiMap.put("[ue02d]","[u1f559]");
        emojiMap.put("[ue204]","[u1f49f]");
        emojiMap.put("[ue212]","[u1f195]");

        // Build.VERSION.SDK holds the API level as a string, so it is parsed to int here. At 19
        // and above the else branch adds the trailing "[u20e3]" tag to each value.
        if(Integer.parseInt(android.os.Build.VERSION.SDK) < 19){
            //ue21c是1-9
            emojiMap.put("[ue21c]","[u0031]");
            emojiMap.put("[ue21d]","[u0032]");
            emojiMap.put("[ue21e]","[u0033]");
            emojiMap.put("[ue21f]","[u0034]");
            emojiMap.put("[ue220]","[u0035]");
            emojiMap.put("[ue221]","[u0036]");
            emojiMap.put("[ue222]","[u0037]");
            emojiMap.put("[ue223]","[u0038]");
            emojiMap.put("[ue224]","[u0039]");
            emojiMap.put("[ue225]","[u0030]");
        } else {
            //ue21c是1-9
            emojiMap.put("[ue21c]","[u0031][u20e3]");
            emojiMap.put("[ue21d]","[u0032][u20e3]");
            emojiMap.put("[ue21e]","[u0033][u20e3]");
            emojiMap.put("[ue21f]","[u0034][u20e3]");
            emojiMap.put("[ue220]","[u0035][u20e3]");
            emojiMap.put("[ue221]","[u0036][u20e3]");
            emojiMap.put("[ue222]","[u0037][u20e3]");
            emojiMap.put("[ue223]","[u0038][u20e3]");
            emojiMap.put("[ue224]","[u0039][u20e3]");
            emojiMap.put("[ue225]","[u0030][u20e3]");
        }
        emojiMap.put("[ue24c]","[u1f51d]");
    }

    /**
     * Example: "[UE110]" lowercases to "[ue110]" and returns "[u1f340]". "[ue999]" or null is
     * returned as given, with any uppercase kept. Only a whole-string match is converted, so a
     * longer text containing a tag comes back unchanged.
     */
    public String convertEmoji(String id){
        if(id !=null && emojiMap.containsKey(id.toLowerCase())){
            return (String) emojiMap.get(id.toLowerCase());
        }else {
            return id;
        }
    }
}
