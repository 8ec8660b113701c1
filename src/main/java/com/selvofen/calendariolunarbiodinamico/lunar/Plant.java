package com.selvofen.calendariolunarbiodinamico.lunar;

/**
 * One row of a plants table. PlantsDbHelper.queryPlants builds it from the columns, and
 * PlantioActivity.loadPlants copies it back through the same constructor, passing each getter at
 * the position its value came from.
 */
public class Plant {
    private final String type;
    private final String label;
    private final String name;
    private final String description;
    private final String phaseStatuses;
    private final int monthIni;
    private final int monthEnd;
    private final int germinationIni;
    private final int germinationFin;
    private final String germinationCare;
    private final int seedQuantity;
    private final int spacementL1;
    private final int spacementL2;
    private final String spacementUnit;
    private final int harvestIni;
    private final int harvestFin;
    private final String harvestCare;
    private final String imageName;
    private final int id;

    /**
     * @param type          _GROUP column, the plantation group in upper case
     * @param label         LABEL column, the key of the translated description
     * @param name          NAME column
     * @param description   description text; loadPlants prefixes an HTML header to it
     * @param phaseStatuses four phase ratings as "a;b;c;d", each an index into plant_status_array
     * @param imageName     IMAGE column, the asset file name with its extension
     * @param id            ID column
     */
    public Plant(String type, String label, String name, String description, String phaseStatuses,
                 int monthIni, int monthEnd, int germinationIni, int germinationFin, String germinationCare,
                 int seedQuantity, int spacementL1, int spacementL2, String spacementUnit,
                 int harvestIni, int harvestFin, String harvestCare, String imageName, int id) {
        this.type = type;
        this.label = label;
        this.name = name;
        this.description = description;
        this.phaseStatuses = phaseStatuses;
        this.monthIni = monthIni;
        this.monthEnd = monthEnd;
        this.germinationIni = germinationIni;
        this.germinationFin = germinationFin;
        this.germinationCare = germinationCare;
        this.seedQuantity = seedQuantity;
        this.spacementL1 = spacementL1;
        this.spacementL2 = spacementL2;
        this.spacementUnit = spacementUnit;
        this.harvestIni = harvestIni;
        this.harvestFin = harvestFin;
        this.harvestCare = harvestCare;
        this.imageName = imageName;
        this.id = id;
    }

    /** The group (_GROUP). */
    public String getType() {
        return type;
    }

    /** The label (LABEL). */
    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The "a;b;c;d" ratings as built by queryPlants. The copy made by loadPlants holds the current
     * phase index here instead.
     */
    public String getPhaseStatuses() {
        return phaseStatuses;
    }

    /** MONTH_INI. */
    public int getMonthIni() {
        return monthIni;
    }

    /** MONTH_END. */
    public int getMonthEnd() {
        return monthEnd;
    }

    /** GERMINATION_INI. */
    public int getGerminationIni() {
        return germinationIni;
    }

    /** GERMINATION_FIN. */
    public int getGerminationFin() {
        return germinationFin;
    }

    /** GERMINATION_CAR. */
    public String getGerminationCare() {
        return germinationCare;
    }

    /** QT_SEEDS. */
    public int getSeedQuantity() {
        return seedQuantity;
    }

    /** SPACEMENT_L1. */
    public int getSpacementL1() {
        return spacementL1;
    }

    /** SPACEMENT_L2. */
    public int getSpacementL2() {
        return spacementL2;
    }

    /** UNIT. */
    public String getSpacementUnit() {
        return spacementUnit;
    }

    /** HARVEST_INI. */
    public int getHarvestIni() {
        return harvestIni;
    }

    /** HARVEST_FIN. */
    public int getHarvestFin() {
        return harvestFin;
    }

    /** HARVEST_CAR. */
    public String getHarvestCare() {
        return harvestCare;
    }

    /** The image file name, which is also the key into SplashScreen.plantImages. */
    public String getImageName() {
        return imageName;
    }

    /** The row ID. */
    public int getId() {
        return id;
    }
}
