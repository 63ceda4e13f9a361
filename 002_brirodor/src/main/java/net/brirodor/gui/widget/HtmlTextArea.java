/*
 * Shows HTML in a JEditorPane and prepares the shared Swing HTML parser for it. Building an
 * instance first adds missing named character entities to the "html32" DTD, then installs the
 * application stylesheet, or a fallback from createDefaultStyleSheet when none is returned. The
 * addKeyListener override remembers the latest CloseParentOnEscapeKeyAdapter. A property listener
 * uses that stored adapter after each "page" change, so it must be added through addKeyListener
 * before a page is loaded. The DTD work is static and guarded by dtdExtended, so it is shared by
 * every instance in the JVM.
 */
package net.brirodor.gui.widget;

import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.ParserDelegator;

import net.brirodor.gui.GuiTextStyles;
import net.brirodor.util.Logger;

public class HtmlTextArea
    extends JEditorPane
{
    private static final Logger logger = Logger.getLogger( HtmlTextArea.class );

    private static final long serialVersionUID = -4496507978075587536L;

    /**
     * Whether the additional entities have already been added to the DTD.
     */
    private static boolean dtdExtended;


    /**
     * Last CloseParentOnEscapeKeyAdapter given to addKeyListener; while it is null, page changes
     * leave the key listeners alone.
     */
    private CloseParentOnEscapeKeyAdapter mListener;

    public HtmlTextArea()
    {
        // Setting the content type here is what makes getEditorKit below return Swing's
        // HTMLEditorKit, so the stylesheet branch applies.
        super( "text/html", "" );

        // Runs before any content is parsed, so pages loaded later can already use the added
        // entities; the boolean result is ignored here.
        HtmlTextArea.extendDtd( "html32" );

        // With this client property, CSS lengths such as pt are sized by W3C rules rather than
        // Swing's default scaling.
        this.putClientProperty( "JEditorPane.w3cLengthUnits", Boolean.TRUE );

        EditorKit editorKit = this.getEditorKit();
        if ( editorKit instanceof HTMLEditorKit )
        {
            StyleSheet styleSheet = GuiTextStyles.getApplicationHtmlStyles();
            if ( styleSheet != null )
            {
                ((HTMLEditorKit) editorKit).setStyleSheet( styleSheet );
            }
            else
            {
                ((HTMLEditorKit) editorKit).setStyleSheet( createDefaultStyleSheet() );
            }
        }

        // Fires on the "page" property, which setPage changes; the stored adapter is removed from
        // this pane and then passed with the pane to its addRecursively.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pEvt) {
                if (HtmlTextArea.this.mListener != null &&
                    "page".equals(pEvt.getPropertyName())) {
                    HtmlTextArea.this.removeKeyListener(HtmlTextArea.this.mListener);
                    HtmlTextArea.this.mListener.addRecursively(HtmlTextArea.this);
                }
            }
        });
    }

    public static StyleSheet createDefaultStyleSheet()
    {
        // loads Swing's bundled default stylesheet, then overrides the body font size
        StyleSheet retVal = new StyleSheet();
        // Swing's own "default.css" lies in a package of java.desktop that is not open, so
        // StyleSheet.class.getResource cannot find it; the HTML kit's default sheet holds it.
        retVal.addStyleSheet( new HTMLEditorKit().getStyleSheet() );
        retVal.addRule( "body { font-size: 12pt; }" );

        return retVal;
    }

    /**
     * The listener is registered normally first; only the reference is remembered, so a later,
     * different adapter replaces the stored one while the earlier one stays registered.
     */
    @Override
    public void addKeyListener(KeyListener pListener) {
      super.addKeyListener(pListener);

      if (pListener instanceof CloseParentOnEscapeKeyAdapter &&
          this.mListener != pListener) {
        this.mListener = (CloseParentOnEscapeKeyAdapter) pListener;
      }
    }

    /**
     * Synchronized on the class so that two instances built at once cannot both add entities. It
     * returns true only on the call that actually adds something; after that it returns false
     * straight away.
     */
    private static synchronized boolean extendDtd( String pType )
    {
        if ( HtmlTextArea.dtdExtended )
        {
            return false;
        }

        // Creating a ParserDelegator makes Swing load its default DTD, so getDTD below returns the
        // populated "html32" DTD rather than a new, empty one.
        new ParserDelegator();
        try
        {
            DTD dtd = DTD.getDTD( pType );

            // The size is taken before any additions; comparing it at the end shows whether
            // anything was added.
            int entitiesCnt = dtd.entityHash.size();
            final int TYPE = 65537; // DTDConstants.GENERAL | DTDConstants.CDATA
            // Each name is defined only when it is missing, so any entity the DTD already defines
            // keeps its own definition.
            if ( !dtd.entityHash.containsKey( "copyright" ) )
            {
                dtd.defEntity( "copyright", TYPE, 169 ); // copyright sign
                HtmlTextArea.logger.debug( "adding &copyright; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "registered" ) )
            {
                dtd.defEntity( "registered", TYPE, 174 ); // registered sign
                HtmlTextArea.logger.debug( "adding &registered; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "laquo" ) )
            {
                dtd.defEntity( "laquo", TYPE, 171 ); // french guillemet left
                HtmlTextArea.logger.debug( "adding &laquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "raquo" ) )
            {
                dtd.defEntity( "raquo", TYPE, 187 ); // french guillemet right
                HtmlTextArea.logger.debug( "adding &raquo; entity to DTD" );
            }
            // Both the hyphenated and the short name are defined for the same character, so either
            // spelling parses; the em dash and trademark pairs below work the same way.
            if ( !dtd.entityHash.containsKey( "en-dash" ) )
            {
                dtd.defEntity( "en-dash", TYPE, 8211 ); // en dash
                HtmlTextArea.logger.debug( "adding &en-dash; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "ndash" ) )
            {
                dtd.defEntity( "ndash", TYPE, 8211 ); // en dash
                HtmlTextArea.logger.debug( "adding &ndash; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "em-dash" ) )
            {
                dtd.defEntity( "em-dash", TYPE, 8212 ); // em dash
                HtmlTextArea.logger.debug( "adding &em-dash; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "mdash" ) )
            {
                dtd.defEntity( "mdash", TYPE, 8212 ); // em dash
                HtmlTextArea.logger.debug( "adding &mdash; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "lsquo" ) )
            {
                dtd.defEntity( "lsquo", TYPE, 8216 ); // single quote left
                HtmlTextArea.logger.debug( "adding &lsquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "rsquo" ) )
            {
                dtd.defEntity( "rsquo", TYPE, 8217 ); // single quote right
                HtmlTextArea.logger.debug( "adding &rsquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "sbquo" ) )
            {
                dtd.defEntity( "sbquo", TYPE, 8218 ); // single  low- quotation mark
                HtmlTextArea.logger.debug( "adding &sbquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "ldquo" ) )
            {
                dtd.defEntity( "ldquo", TYPE, 8220 ); // double quote left
                HtmlTextArea.logger.debug( "adding &ldquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "rdquo" ) )
            {
                dtd.defEntity( "rdquo", TYPE, 8221 ); // double quote right
                HtmlTextArea.logger.debug( "adding &rdquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "bdquo" ) )
            {
                dtd.defEntity( "bdquo", TYPE, 8222 ); // double low- quotation mark
                HtmlTextArea.logger.debug( "adding &bdquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "bullet" ) )
            {
                dtd.defEntity( "bullet", TYPE, 8226 ); // bullet dot
                HtmlTextArea.logger.debug( "adding &bullet; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "lsaquo" ) )
            {
                dtd.defEntity( "lsaquo", TYPE, 8249 ); // single guillemet left ("<")
                HtmlTextArea.logger.debug( "adding &lsaquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "rsaquo" ) )
            {
                dtd.defEntity( "rsaquo", TYPE, 8250 ); // single guillemet right (">")
                HtmlTextArea.logger.debug( "adding &rsaquo; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "trade" ) )
            {
                dtd.defEntity( "trade", TYPE, 8482 ); // trademark sign
                HtmlTextArea.logger.debug( "adding &trade; entity to DTD" );
            }
            if ( !dtd.entityHash.containsKey( "trademark" ) )
            {
                dtd.defEntity( "trademark", TYPE, 8482 ); // trademark sign
                HtmlTextArea.logger.debug( "adding &trademark; entity to DTD" );
            }

            // If all names were already present, the size is unchanged and the flag stays false,
            // so every later construction repeats the checks, adding nothing.
            HtmlTextArea.dtdExtended = entitiesCnt < dtd.entityHash.size();
        }
        catch (IOException e)
        {
            // The flag is left unchanged, so the next instance retries the whole extension.
            HtmlTextArea.logger.warn("could not extend DTD: " + e, e);
        }

        return HtmlTextArea.dtdExtended;
    }

}
