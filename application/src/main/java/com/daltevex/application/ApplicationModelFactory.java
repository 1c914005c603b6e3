/*
 * Holds a fixed catalogue of application descriptors as public constants, and hands out
 * release-date text through one shared factory instance. Each descriptor is a
 * SimpleApplicationModel built from a display name, a vendor string, a version string, a fully
 * qualified class name, a year-range string and a LicenseModel validity/expiration pair. In this
 * file that pair always takes one of two forms: ProductMajorVersionNumber with CurrentDate, or
 * Product with ReleaseDate. Only families with the second form have a matching *_RELEASE_DATE
 * string, which an instance getter exposes. Nothing is computed at run time; callers read the
 * constants directly or go through getInstance().
 */
package com.daltevex.application;

import com.daltevex.license.LicenseModel;

/**
 * The class is public and non-final with a protected constructor, so code in the same package or a
 * subclass can create further instances, although getInstance() only ever returns the one built
 * here.
 */
public class ApplicationModelFactory {

    /**
     * Static fields initialise in textual order, so this instance is created before any
     * ApplicationModel constant below is assigned. The constructor therefore must not read those
     * fields, because they are still null at that moment. The String version and release-date
     * constants are compile-time constants and are not affected. No shown code reassigns this
     * field.
     */
    private static ApplicationModelFactory INSTANCE = new ApplicationModelFactory();

    /**
     * Returns the same object on every call; there is no lazy creation or locking, because the
     * instance already exists once class initialisation has finished.
     */
    public static ApplicationModelFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Kept empty, which keeps the static-ordering rule above harmless.
     */
    protected ApplicationModelFactory() {
    }

    /**
     * Each release-date getter only returns the matching public static constant, so its result
     * equals reading that field directly. Because the getters are non-final instance methods, a
     * subclass can override them, which it cannot do with the constant. There are seven, one per
     * family with a ReleaseDate descriptor here; the major-version-only families have none.
     */
    public String getCartoplotReleaseDate() {
        return CARTOPLOT_RELEASE_DATE;
    }

    public String getHighdReleaseDate() {
        return HIGHD_RELEASE_DATE;
    }

    public String getSurveyvisualizerReleaseDate() {
        return SURVEYVISUALIZER_RELEASE_DATE;
    }

    public String getTablebrowserReleaseDate() {
        return TABLEBROWSER_RELEASE_DATE;
    }

    public String getTreemapReleaseDate() {
        return TREEMAP_RELEASE_DATE;
    }

    public String getTrenddisplayReleaseDate() {
        return TRENDDISPLAY_RELEASE_DATE;
    }

    public String getVisfluxReleaseDate() {
        return VISFLUX_RELEASE_DATE;
    }

    /**
     * These early entries use ProductMajorVersionNumber with CurrentDate, and their plain dotted
     * versions have a 0 major number.
     */
    public static final ApplicationModel CARTORAMA_V0 = new SimpleApplicationModel("Cartorama", "Examplesoft", "0.7.2", "com.daltevex.application.cartorama.Cartorama", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel ELASTOMATIC_V0 = new SimpleApplicationModel("Elastomatic", "Examplesoft", "0.5.0", "com.daltevex.application.elastomatic.Elastomatic", "2000-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * Version strings may carry a suffix such as "rc1" and are stored exactly as given; this class
     * never parses them.
     */
    public static final ApplicationModel VISUALPIVOT_V1 = new SimpleApplicationModel("VisualPivot", "Examplesoft", "1.0rc1", "com.daltevex.application.visualpivot.VisualPivot", "2016-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    /**
     * From here on, the Product/ReleaseDate entries carry year-based versions such as "2019.1.0",
     * and each such family has a *_RELEASE_DATE constant next to it.
     */
    public static final ApplicationModel VISFLUX = new SimpleApplicationModel("VisFlux", "Examplesoft", "2019.1.0", "com.daltevex.application.visflux.VisFlux", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final String VISFLUX_RELEASE_DATE = "November 4, 2019";
    /**
     * The server variant shares its version literal and license pair with the desktop entry above
     * but names a different class, so a version bump has to touch both lines.
     */
    public static final ApplicationModel VISFLUX_SERVER = new SimpleApplicationModel("VisFlux Server", "Examplesoft", "2019.1.0", "com.daltevex.application.visflux.server.rest.VisFluxRestApplication", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    /**
     * CARTOPLOT_V1 and CARTOPLOT name the same class string and differ only in version and license
     * pair, so the class name alone does not tell which descriptor applies.
     */
    public static final ApplicationModel CARTOPLOT_V1 = new SimpleApplicationModel("CartoPlot", "Examplesoft", "1.0rc1", "com.daltevex.application.cartoplot.CartoPlot", "2014-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel CARTOPLOT = new SimpleApplicationModel("CartoPlot", "Examplesoft", "2019.1.0", "com.daltevex.application.cartoplot.CartoPlot", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final String CARTOPLOT_RELEASE_DATE = "November 4, 2019";
    public static final ApplicationModel CARTOPLOT_SERVER = new SimpleApplicationModel("CartoPlot Server", "Examplesoft", "2019.1.0", "com.daltevex.application.cartoplot.server.rest.CartoPlotRestApplication", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    /**
     * Unlike the desktop and server entries, the API entry's class string lies outside the
     * application package.
     */
    public static final ApplicationModel CARTOPLOT_API = new SimpleApplicationModel("CartoPlot API", "Examplesoft", "2019.1.0", "com.daltevex.cartoplot.CartoPlot", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);

    /**
     * TrendDisplay repeats the CartoPlot layout: one major-version entry, then desktop, server and
     * API entries with the version literal written out three times.
     */
    public static final ApplicationModel TRENDDISPLAY_V3 = new SimpleApplicationModel("TrendDisplay", "Examplesoft", "3.0rc1", "com.daltevex.application.trenddisplay.v3.TrendDisplay", "2014-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel TRENDDISPLAY = new SimpleApplicationModel("TrendDisplay", "Examplesoft", "2019.1.0", "com.daltevex.application.trenddisplay.TrendDisplay", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final String TRENDDISPLAY_RELEASE_DATE = "November 4, 2019";
    public static final ApplicationModel TRENDDISPLAY_SERVER = new SimpleApplicationModel("TrendDisplay Server", "Examplesoft", "2019.1.0", "com.daltevex.application.trenddisplay.server.rest.TrendDisplayRestApplication", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final ApplicationModel TRENDDISPLAY_API = new SimpleApplicationModel("TrendDisplay API", "Examplesoft", "2019.1.0", "com.daltevex.trenddisplay.TrendDisplay", "2014-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);

    /**
     * TableBrowser has only desktop and server entries, with no API descriptor.
     */
    public static final ApplicationModel TABLEBROWSER = new SimpleApplicationModel("TableBrowser", "Examplesoft", "2019.1.0", "com.daltevex.application.tablebrowser.TableBrowser", "2018-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final String TABLEBROWSER_RELEASE_DATE = "November 4, 2019";
    public static final ApplicationModel TABLEBROWSER_SERVER = new SimpleApplicationModel("TableBrowser Server", "Examplesoft", "2019.1.0", "com.daltevex.application.tablebrowser.server.rest.TableBrowserRestApplication", "2018-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);

    /**
     * HIGHD_V1 and HIGHD_API_V1 share "1.0rc13". HIGHD_API_V1 and HIGHD_API name the same class
     * string and differ only in version and license pair.
     */
    public static final ApplicationModel HIGHD_V1 = new SimpleApplicationModel("High-D", "Examplesoft", "1.0rc13", "com.daltevex.application.high_d.High_D", "2013-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel HIGHD_API_V1 = new SimpleApplicationModel("High-D API", "Examplesoft", "1.0rc13", "com.daltevex.high_d.High_D", "2013-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel HIGHD = new SimpleApplicationModel("High-D", "Examplesoft", "2019.2.2", "com.daltevex.application.high_d.swing.HighD", "2013-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    /**
     * The year-range text of this server entry differs from the other High-D entries; each
     * descriptor holds its own copy, so they never change together.
     */
    public static final ApplicationModel HIGHD_SERVER = new SimpleApplicationModel("High-D Server", "Examplesoft", "2019.2.2", "com.daltevex.application.highd.server.rest.HighDRestApplication", "2005-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final ApplicationModel HIGHD_API = new SimpleApplicationModel("High-D API", "Examplesoft", "2019.2.2", "com.daltevex.high_d.High_D", "2013-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final String HIGHD_RELEASE_DATE = "November 4, 2019";

    /**
     * The only descriptor whose class string ends in Test; it uses the major-version license pair.
     */
    public static final ApplicationModel MOLAP_V1 = new SimpleApplicationModel("MOLAP", "Examplesoft", "1.0rc1", "com.daltevex.olap.Test", "2014-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * One version constant feeds all three InfoScope descriptors, so changing this value keeps
     * them in step. Families whose version literal is repeated on each line do not get this.
     */
    public static final String INFOSCOPE_VERSION = "3.6.1";
    public static final ApplicationModel INFOSCOPE_V3 = new SimpleApplicationModel("InfoScope", "Examplesoft", INFOSCOPE_VERSION, "com.daltevex.application.info.scope.v3.InfoScope", "2002-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel INFOSCOPE_APPLET_V3 = new SimpleApplicationModel("InfoScope Applet", "Examplesoft",INFOSCOPE_VERSION, "com.daltevex.application.info.scope.v3.InfoScopeApplet", "2002-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel INFOSCOPE_PRO_V3 = new SimpleApplicationModel("InfoScope Professional", "Examplesoft", INFOSCOPE_VERSION, "com.daltevex.application.info.scope.v3.InfoScopeProfessional", "2002-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * The same sharing applies to the API and desktop TreeMap 1.x entries.
     */
    public static final String TREEMAP_V1_VERSION = "1.9.22";
    public static final ApplicationModel TREEMAP_API_V1 = new SimpleApplicationModel("TreeMap API", "Examplesoft", TREEMAP_V1_VERSION, "com.daltevex.treemap.MTreeMap", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel TREEMAP_V1 = new SimpleApplicationModel("TreeMap", "Examplesoft", TREEMAP_V1_VERSION, "com.daltevex.application.treemap.TreeMap", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    /**
     * TREEMAP_API_V2, TREEMAP_API_V3 and TREEMAP_API all name the same class string, so only the
     * version and license pair separate them.
     */
    public static final ApplicationModel TREEMAP_V2 = new SimpleApplicationModel("TreeMap", "Examplesoft", "2.8.1", "com.daltevex.application.treemap.v2.TreeMap", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel TREEMAP_API_V2 = new SimpleApplicationModel("TreeMap API", "Examplesoft", "2.8.1", "com.daltevex.treemap.TreeMap", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel TREEMAP_V3 = new SimpleApplicationModel("TreeMap", "Examplesoft", "3.8.3", "com.daltevex.application.treemap.v3.TreeMap", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel TREEMAP_API_V3 = new SimpleApplicationModel("TreeMap API", "Examplesoft", "3.8.3", "com.daltevex.treemap.TreeMap", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    /**
     * This major-version server entry names a different class from TREEMAP_SERVER further down.
     */
    public static final ApplicationModel TREEMAP_SERVER_V3 = new SimpleApplicationModel("TreeMap Server", "Examplesoft", "3.8.3", "com.daltevex.application.treemap.server.vaadin.TreeMapUI", "2005-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    /**
     * TREEMAP_V2018 and TREEMAP share the class string and license pair and differ only in version
     * text: "2018.1.1" here against TREEMAP_VERSION.
     */
    public static final ApplicationModel TREEMAP_V2018 = new SimpleApplicationModel("TreeMap", "Examplesoft", "2018.1.1", "com.daltevex.application.treemap.swing.TreeMap", "2005-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    /**
     * Feeds the current desktop, API and server TreeMap entries, so those three always carry the
     * same version.
     */
    public final static String TREEMAP_VERSION = "2019.2.2";
    public static final ApplicationModel TREEMAP = new SimpleApplicationModel("TreeMap", "Examplesoft", TREEMAP_VERSION, "com.daltevex.application.treemap.swing.TreeMap", "2005-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final ApplicationModel TREEMAP_API = new SimpleApplicationModel("TreeMap API", "Examplesoft", TREEMAP_VERSION, "com.daltevex.treemap.TreeMap", "2005-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final ApplicationModel TREEMAP_SERVER = new SimpleApplicationModel("TreeMap Server", "Examplesoft", TREEMAP_VERSION, "com.daltevex.application.treemap.server.rest.TreeMapRestApplication", "2005-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    /**
     * Returned by getTreemapReleaseDate(). All seven release-date constants hold identical text
     * but are independent literals, so changing one does not change the others.
     */
    public static final String TREEMAP_RELEASE_DATE = "November 4, 2019";

    /**
     * Masterplan keeps each major version as a separate entry, each with its own class package.
     */
    public static final ApplicationModel MASTERPLAN_V1 = new SimpleApplicationModel("Masterplan", "Examplesoft", "1.4.3", "com.daltevex.application.masterplan.Masterplan", "2004-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel MASTERPLAN_V2 = new SimpleApplicationModel("Masterplan", "Examplesoft", "2.0.2", "com.daltevex.application.masterplan.v2.Masterplan", "2004-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * A single major-version entry with no release-date constant or getter.
     */
    public static final ApplicationModel STUDYBROWSER_V1 = new SimpleApplicationModel("StudyBrowser", "Examplesoft", "1.1.4", "com.daltevex.application.studybrowser.StudyBrowser", "2006-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * The desktop and server SurveyVisualizer entries share "2019.2.2", but as separate literals
     * that must be bumped together.
     */
    public static final ApplicationModel SURVEYVISUALIZER = new SimpleApplicationModel("SurveyVisualizer", "Examplesoft", "2019.2.2", "com.daltevex.application.surveyvisualizer.swing.SurveyVisualizer", "2002-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);
    public static final String SURVEYVISUALIZER_RELEASE_DATE = "November 4, 2019";
    public static final ApplicationModel SURVEYVISUALIZER_SERVER = new SimpleApplicationModel("SurveyVisualizer Server", "Examplesoft", "2019.2.2", "com.daltevex.application.surveyvisualizer.server.rest.SurveyVisualizerRestApplication", "2005-2019", LicenseModel.Validity.Product, LicenseModel.Expiration.ReleaseDate);

    /**
     * This version constant is shared by two entries that have the same vendor string but
     * different display names and classes.
     */
    public static final String WAREHOUSEVIEWER_VERSION = "1.1.1";
    public static final ApplicationModel SWISSRE_V1 = new SimpleApplicationModel("Contoso", "Contoso", WAREHOUSEVIEWER_VERSION, "com.daltevex.application.swissre.SwissRe", "2013-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final ApplicationModel WAREHOUSEVIEWER_V1 = new SimpleApplicationModel("Warehouse Viewer", "Contoso", WAREHOUSEVIEWER_VERSION, "com.daltevex.application.swissre.WarehouseViewer", "2013-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * The 2.x Warehouse Viewer has its own version constant, so bumping the 1.x constant leaves
     * this entry unchanged.
     */
    public static final String WAREHOUSEVIEWER_VERSION_V2 = "2.0.1";
    public static final ApplicationModel WAREHOUSEVIEWER_V2 = new SimpleApplicationModel("Warehouse Viewer", "Contoso", WAREHOUSEVIEWER_VERSION_V2, "com.daltevex.application.swissre.v2.WarehouseViewerV2", "2013-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * Display names are free text and need not be English or match the class name.
     */
    public static final String VCS_IAUL_VERSION = "1.4.1";
    public static final ApplicationModel VCS_IAUL_V1 = new SimpleApplicationModel("interaktive Auto-Umweltliste", "Example Association", VCS_IAUL_VERSION, "com.daltevex.application.iaul.gwt.client.iAULEntryPoint", "2016-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * Each of the following three entries has its own version constant, so they are versioned
     * independently despite sharing a vendor string.
     */
    public static final String FITZ_REPORT_VERSION = "1.6.5";
    public static final ApplicationModel FITZ_REPORT_V1 = new SimpleApplicationModel("Fabrikam Report", "Fabrikam Advisors", FITZ_REPORT_VERSION, "com.daltevex.www.fitzpartners.vaadin.report.Report", "2016-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final String FITZ_PERFFEE_VERSION = "1.4.0";
    public static final ApplicationModel FITZ_PERFFEE_V1 = new SimpleApplicationModel("Fabrikam Performance Fee", "Fabrikam Advisors", FITZ_PERFFEE_VERSION, "com.daltevex.application.perffee.gwt.client.PerfFeeEntryPoint", "2016-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);
    public static final String FITZ_CHARGES_VERSION = "1.2.1";
    public static final ApplicationModel FITZ_CHARGES_V1 = new SimpleApplicationModel("Fabrikam Fund Charges", "Fabrikam Advisors", FITZ_CHARGES_VERSION, "com.daltevex.application.charges.gwt.client.ChargesEntryPoint", "2017-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

    /**
     * Like the other vendor-specific entries, this one uses ProductMajorVersionNumber with
     * CurrentDate, and its version has a 0 major number, as the first entries do.
     */
    public static final String MULTICHANNEL_VERSION = "0.1.0";
    public static final ApplicationModel MULTICHANNEL_V1 = new SimpleApplicationModel("MultiChannel Tool", "Tailspin", MULTICHANNEL_VERSION, "com.daltevex.application.multichannel.client.MultiChannelEntryPoint", "2017-2019", LicenseModel.Validity.ProductMajorVersionNumber, LicenseModel.Expiration.CurrentDate);

}
