package com.selririx.bluray.bdjive.resource;

/**
 * Base class of the resource loaders.
 */


abstract class ResourceLoader {

    /**
     * Return resource-entry <code>name</code>
     */
    abstract String getName();


    /**
     * Return an object denoting <code>type</code> of the resourceLoader.
     */
    abstract Integer getType();


    /**
     * Return base path to locate a basic resource. The resource type defines
     * the correct path to be built.
     */
    abstract String getBasePath(boolean p1);


    /**
     * Required to resolve the given resource and return an expected resource
     * string if successfully resolved. If the resource can't be loaded from the
     * existent resource loaders then a <code>null</code> value is
     * returned.
     */
    abstract String locate(String resource, boolean p1);


    /**
     * This routine resolves the expected String given a
     * <code>resource</code> pathname.
     */
    abstract String resolvePath(String resource, boolean p1);


    /**
     * Releases and frees up all the resource from this resource loader.
     */
    abstract void release();

}
