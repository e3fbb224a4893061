package com.jalsalia.vswxk.main.controller;

/**
 * Singleton with no state and no methods beyond getInstance().
 */
public class TypeSearchController {

    private final static TypeSearchController controller = new TypeSearchController();


    public static TypeSearchController getInstance() {
        return controller;
    }

}
