package net.brirodor.asn.codec;

import java.util.HashMap;
import java.util.Map;

import net.brirodor.asn.AsnException;
import net.brirodor.asn.AsnTag;
import net.brirodor.asn.AsnTagClass;
import net.brirodor.asn.value.AsnValueBase;
import net.brirodor.util.Logger;

/**
 * The base implementation for context-specific value factories.
 *
 * Subclasses fill a map from a tag path to the value class to create.
 * The tag path is the tag number for a PDU, otherwise the context
 * descriptor followed by "." and the tag number. Tags without an entry
 * fall back to the universal types of the base factory.
 */
public abstract class AsnValueFactoryContextBase extends AsnValueFactoryBase {

    private final static Logger logger = Logger.getLogger(AsnValueFactoryContextBase.class);


    // members
    private final HashMap<String, Class> contextTypeMap = new HashMap<String, Class>();
    /**
     * The map is filled on first lookup, so initializeContextTypeMap normally runs after the
     * subclass constructor has finished.
     */
    private boolean contextTypeMapInitialized = false;


    // ctors

    protected AsnValueFactoryContextBase() {
        this(false);
    }

    /**
     * With true, the subclass's initializeContextTypeMap runs inside this constructor, before the
     * subclass's own fields are initialised.
     */
    protected AsnValueFactoryContextBase(boolean pInitBaseMap) {
        if (pInitBaseMap) {
            getContextTypeMap();
        }
    }


    // protected

    protected boolean isContextSpecificValueCreationActive(AsnTag pTag) {
        // By default only context-specific tags are looked up in the map. Override this to include
        // other tag classes.
        return pTag.getTagClass() == AsnTagClass.CONTEXT_SPECIFIC;
    }

    /**
     * Called at most once per factory, with the empty map. Keys must follow the tag path built in
     * createValueForTag. Values must derive from AsnValueBase and be instantiable without
     * arguments.
     */
    protected abstract void initializeContextTypeMap(Map<String, Class> pMap);


    @Override
    protected AsnValueBase createValueForTag(AsnDecodingContextInfo pContext, AsnTag pTag) throws AsnException {
        AsnValueBase result = null;

        String contextName = pContext.getContextDescriptor();
        // Example: tag number 3 gives "3" inside a PDU and "X.3" inside context descriptor X.
        String tagName = pContext.isPDU()
                ? pTag.getTagNumber().toString()
                : contextName + "." + pTag.getTagNumber();

        if (isContextSpecificValueCreationActive(pTag)) {
            Class creationClass = getContextTypeMap().get(tagName);
            if (creationClass != null) {
                try {
                    // A class that does not derive from AsnValueBase fails on this cast and is
                    // reported as an AsnException.
                    result = (AsnValueBase) creationClass.newInstance();
                } catch (IllegalAccessException e) {
                    throw new AsnException("not allowed to create instance of " + creationClass.getName(), e);
                } catch (InstantiationException e) {
                    throw new AsnException("failed to create instance of " + creationClass.getName(), e);
                } catch (ClassCastException e) {
                    throw new AsnException("no derivation of AsnValueBase: " + creationClass.getName(), e);
                }
            }
        }

        // Tags with no map entry, or with lookup inactive, use the universal mapping of the base
        // factory.
        if (result == null) {
            result = super.createValueForTag(pContext, pTag);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(tagName + ": " + (result == null ? "null" : result.getClass().getName()));
        }
        return result;
    }


    // private

    private Map<String, Class> getContextTypeMap() {
        if (!contextTypeMapInitialized) {
            // The flag is set before the call so that a lookup made during initialisation does not
            // start it again.
            contextTypeMapInitialized = true;
            initializeContextTypeMap(contextTypeMap);
        }
        return contextTypeMap;
    }

}
