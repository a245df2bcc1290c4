package fi.renvafen;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Ocean Theme using the applet's own color scheme.
 */
public final class OrangeOceanTheme extends OceanTheme  {

	/**
	 * Each colour is read from RenvaFen's static fields once, when the theme is built. Later
	 * changes to those fields do not reach an existing theme.
	 */
	private final ColorUIResource primary1Color = new ColorUIResource( RenvaFen.accentColor );
    private final ColorUIResource primary2Color = new ColorUIResource( RenvaFen.borderGrayColor );
    private final ColorUIResource primary3Color = new ColorUIResource( RenvaFen.panelBackgroundColor );
    private final ColorUIResource secondary1Color = new ColorUIResource( RenvaFen.accentColor);
    private final ColorUIResource secondary2Color = new ColorUIResource( RenvaFen.tabColor);
    private final ColorUIResource secondary3Color = new ColorUIResource( RenvaFen.lightAccentColor );

    /**
     * This is the name the theme reports to Metal.
     */
    @Override
	public final String getName() { return "Acme Orange"; }

    /**
     * Metal builds its palette from these getters. The accent colour serves as both primary1 and
     * secondary1.
     */
    @Override
	protected final ColorUIResource getPrimary1(){
        return primary1Color;
    }

    @Override
	protected final ColorUIResource getPrimary2(){
        return primary2Color;
    }

    @Override
	protected final ColorUIResource getPrimary3(){
        return primary3Color;
    }

    @Override
	protected final ColorUIResource getSecondary1(){
        return secondary1Color;
    }

    @Override
	protected final ColorUIResource getSecondary2(){
        return secondary2Color;
    }

    @Override
	protected final ColorUIResource getSecondary3(){
        return secondary3Color;
    }
}
