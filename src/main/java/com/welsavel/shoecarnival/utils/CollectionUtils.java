/*
 * Small static helpers that test the element type of a collection and treat null or empty
 * collections and maps alike.
 */
package com.welsavel.shoecarnival.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    /**
     * Only the first element is checked: its canonical class name is compared, ignoring case, with
     * listType's string minus its prefix, so passing String.class gives "java.lang.String" and
     * matches a list starting with "abc". An empty collection gives false.
     */
    public static <T> boolean instanceOf(Collection objectList, T listType){
        boolean result = false;

        if(objectList.iterator().hasNext()) {
            Object typeInstance = objectList.iterator().next();
            String instanceString = typeInstance.getClass().getCanonicalName();
            String expectedString = listType.toString().replace("class ", "");

            result = instanceString.equalsIgnoreCase(expectedString);
        }

        return result;
    }

    public static boolean isEmpty(Collection objectList) {
        return objectList == null || objectList.isEmpty();
    }

    public static boolean isEmpty(Map objectMap) {return  objectMap == null || objectMap.isEmpty();}
}
