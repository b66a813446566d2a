package com.velrator.developerassistance;

import org.eclipse.osgi.util.NLS;

/**
 * Class with String constants for Developer Assistance Plugin
 */
public class Messages extends NLS
{
    /**
     * Base name of the properties file NLS reads to fill the public static fields below; each
     * field name must match a key there.
     */
    private static final String BUNDLE_NAME = "com.velrator.developerassistance.messages"; //$NON-NLS-1$

    /**
     * Node label for general Developer Assistance root node.
     */
    public static String nodeLabelGeneral;
    
    /**
     * View name for the developer assistance tree viewer.
     */
    public static String developerAssistance;

    
    /**
     * "Loading" message.
     */
    public static String loading;


    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Not instantiable; messages are reached only through the static fields.
     */
    private Messages() {
    }    

}
