package com.calnovex.ashpazbashy.api;

public class BaseUrls {

    /**
     * The system property chefservice.url, when set, replaces the service's address.
     */
    public static String SERVICE_BASE_URL = System.getProperty("chefservice.url", "https://recipes.example/chefservice/");
    public static String CONTROL_QUERY = "webservice.php?control=";

    /**
     * Joined once at class load; later edits to either part do not change it.
     */
    public static String SERVICE_URL = SERVICE_BASE_URL+CONTROL_QUERY;




}
