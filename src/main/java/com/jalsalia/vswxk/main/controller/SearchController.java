package com.jalsalia.vswxk.main.controller;

/**
 * Singleton with no state and no methods beyond getInstance().
 */
public class SearchController {

    private final static SearchController controller = new SearchController();


    public static SearchController getInstance() {
        return controller;
    }

}
