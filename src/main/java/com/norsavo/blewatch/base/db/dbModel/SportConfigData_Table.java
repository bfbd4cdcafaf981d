/*
 * Maps SportConfigData objects to and from a SQLite table keyed by a long id, with 112 further
 * columns that are all nullable TEXT, one per model field. The creation query, the insert and
 * update queries, ALL_COLUMN_PROPERTIES and bindToInsertStatement all list the columns in one
 * shared order. That order is what lets positional binding line up with the ? placeholders.
 * ContentValues writes and cursor reads go by column name instead, so their order does not matter.
 * Every single-row lookup matches on id alone, through getPrimaryConditionClause or the `id`=?
 * clause in the update and delete queries.
 */
package com.norsavo.blewatch.base.db.dbModel;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps SportConfigData to the `SportConfigData` table: the fixed id and one TEXT column per sport
 * type. The id is a plain primary key, not AUTOINCREMENT: every config is saved as row 2 and
 * replaces the one before.
 */
public final class SportConfigData_Table extends ModelAdapter<SportConfigData> {
  /**
   * Typed handle for the key column. getPrimaryConditionClause builds its id condition from this
   * property, and exists finds a row through that condition. It is also the first entry of
   * ALL_COLUMN_PROPERTIES, so a by-name lookup of id through getProperty returns this object.
   */
  public static final Property<Long> id = new Property<Long>(SportConfigData.class, "id");

  /**
   * First of the 112 TEXT columns. Each Property carries the exact column name as spelled in the
   * SQL strings below. getProperty matches on that name, so renaming a field here without renaming
   * it in the CREATE, INSERT and UPDATE strings leaves lookups and queries pointing at different
   * columns.
   */
  public static final Property<String> outdoorruning = new Property<String>(SportConfigData.class, "outdoorruning");
  public static final Property<String> outdoorcycle = new Property<String>(SportConfigData.class, "outdoorcycle");
  public static final Property<String> jumprope = new Property<String>(SportConfigData.class, "jumprope");
  public static final Property<String> swim = new Property<String>(SportConfigData.class, "swim");
  public static final Property<String> badminton = new Property<String>(SportConfigData.class, "badminton");
  public static final Property<String> tabletennis = new Property<String>(SportConfigData.class, "tabletennis");
  public static final Property<String> tennis = new Property<String>(SportConfigData.class, "tennis");
  public static final Property<String> climbing = new Property<String>(SportConfigData.class, "climbing");
  public static final Property<String> hiking = new Property<String>(SportConfigData.class, "hiking");
  public static final Property<String> basketball = new Property<String>(SportConfigData.class, "basketball");
  public static final Property<String> football = new Property<String>(SportConfigData.class, "football");
  public static final Property<String> baseball = new Property<String>(SportConfigData.class, "baseball");
  public static final Property<String> volleyball = new Property<String>(SportConfigData.class, "volleyball");
  public static final Property<String> cricket = new Property<String>(SportConfigData.class, "cricket");
  public static final Property<String> rugby = new Property<String>(SportConfigData.class, "rugby");
  public static final Property<String> hockey = new Property<String>(SportConfigData.class, "hockey");
  public static final Property<String> dance = new Property<String>(SportConfigData.class, "dance");
  public static final Property<String> indoorcycle = new Property<String>(SportConfigData.class, "indoorcycle");
  public static final Property<String> yoga = new Property<String>(SportConfigData.class, "yoga");
  public static final Property<String> situp = new Property<String>(SportConfigData.class, "situp");
  public static final Property<String> treadmill = new Property<String>(SportConfigData.class, "treadmill");
  public static final Property<String> gymnastic = new Property<String>(SportConfigData.class, "gymnastic");
  public static final Property<String> boating = new Property<String>(SportConfigData.class, "boating");
  public static final Property<String> jumpingjack = new Property<String>(SportConfigData.class, "jumpingjack");
  public static final Property<String> freetrainning = new Property<String>(SportConfigData.class, "freetrainning");
  public static final Property<String> outdoorwalk = new Property<String>(SportConfigData.class, "outdoorwalk");
  public static final Property<String> indoorrun = new Property<String>(SportConfigData.class, "indoorrun");
  public static final Property<String> strengthtraining = new Property<String>(SportConfigData.class, "strengthtraining");
  public static final Property<String> marktimie = new Property<String>(SportConfigData.class, "marktimie");
  public static final Property<String> hourse = new Property<String>(SportConfigData.class, "hourse");
  public static final Property<String> ellipticalmachine = new Property<String>(SportConfigData.class, "ellipticalmachine");
  public static final Property<String> taichi = new Property<String>(SportConfigData.class, "taichi");
  public static final Property<String> shuttlecock = new Property<String>(SportConfigData.class, "shuttlecock");
  public static final Property<String> boxing = new Property<String>(SportConfigData.class, "boxing");
  public static final Property<String> walking = new Property<String>(SportConfigData.class, "walking");
  public static final Property<String> trailrunning = new Property<String>(SportConfigData.class, "trailrunning");
  public static final Property<String> skiing = new Property<String>(SportConfigData.class, "skiing");
  public static final Property<String> icehockey = new Property<String>(SportConfigData.class, "icehockey");
  public static final Property<String> taekwondo = new Property<String>(SportConfigData.class, "taekwondo");
  /**
   * The mixed-case name is kept exactly as written. getProperty compares names with String.equals,
   * so a lookup must use this casing: vo2maxtest finds nothing and throws, even though SQLite
   * itself ignores case in column names.
   */
  public static final Property<String> Vo2Maxtest = new Property<String>(SportConfigData.class, "Vo2Maxtest");
  public static final Property<String> rowingmaching = new Property<String>(SportConfigData.class, "rowingmaching");
  public static final Property<String> strollingmachine = new Property<String>(SportConfigData.class, "strollingmachine");
  public static final Property<String> athletics = new Property<String>(SportConfigData.class, "athletics");
  public static final Property<String> abdominaltraining = new Property<String>(SportConfigData.class, "abdominaltraining");
  public static final Property<String> karate = new Property<String>(SportConfigData.class, "karate");
  public static final Property<String> relax = new Property<String>(SportConfigData.class, "relax");
  public static final Property<String> crosseducation = new Property<String>(SportConfigData.class, "crosseducation");
  public static final Property<String> pilates = new Property<String>(SportConfigData.class, "pilates");
  public static final Property<String> crosstie = new Property<String>(SportConfigData.class, "crosstie");
  public static final Property<String> functionaltraining = new Property<String>(SportConfigData.class, "functionaltraining");
  public static final Property<String> physicaltraining = new Property<String>(SportConfigData.class, "physicaltraining");
  public static final Property<String> archery = new Property<String>(SportConfigData.class, "archery");
  public static final Property<String> flexibility = new Property<String>(SportConfigData.class, "flexibility");
  public static final Property<String> mixox = new Property<String>(SportConfigData.class, "mixox");
  public static final Property<String> latin = new Property<String>(SportConfigData.class, "latin");
  public static final Property<String> streetdance = new Property<String>(SportConfigData.class, "streetdance");
  public static final Property<String> freesparring = new Property<String>(SportConfigData.class, "freesparring");
  public static final Property<String> barre = new Property<String>(SportConfigData.class, "barre");
  public static final Property<String> Aussiefootball = new Property<String>(SportConfigData.class, "Aussiefootball");
  public static final Property<String> martialart = new Property<String>(SportConfigData.class, "martialart");
  public static final Property<String> stairs = new Property<String>(SportConfigData.class, "stairs");
  public static final Property<String> handball = new Property<String>(SportConfigData.class, "handball");
  public static final Property<String> bowling = new Property<String>(SportConfigData.class, "bowling");
  public static final Property<String> squash = new Property<String>(SportConfigData.class, "squash");
  public static final Property<String> curling = new Property<String>(SportConfigData.class, "curling");
  public static final Property<String> hunting = new Property<String>(SportConfigData.class, "hunting");
  public static final Property<String> snowboarding = new Property<String>(SportConfigData.class, "snowboarding");
  public static final Property<String> leisuresports = new Property<String>(SportConfigData.class, "leisuresports");
  public static final Property<String> americanfootball = new Property<String>(SportConfigData.class, "americanfootball");
  public static final Property<String> handtrolley = new Property<String>(SportConfigData.class, "handtrolley");
  public static final Property<String> fishing = new Property<String>(SportConfigData.class, "fishing");
  public static final Property<String> discsports = new Property<String>(SportConfigData.class, "discsports");
  public static final Property<String> golf = new Property<String>(SportConfigData.class, "golf");
  public static final Property<String> folkdance = new Property<String>(SportConfigData.class, "folkdance");
  public static final Property<String> alpineskiing = new Property<String>(SportConfigData.class, "alpineskiing");
  public static final Property<String> sportonsnow = new Property<String>(SportConfigData.class, "sportonsnow");
  public static final Property<String> slowmeditation = new Property<String>(SportConfigData.class, "slowmeditation");
  public static final Property<String> coreexercise = new Property<String>(SportConfigData.class, "coreexercise");
  public static final Property<String> skating = new Property<String>(SportConfigData.class, "skating");
  public static final Property<String> bodybuilding = new Property<String>(SportConfigData.class, "bodybuilding");
  public static final Property<String> settingupexercise = new Property<String>(SportConfigData.class, "settingupexercise");
  public static final Property<String> groupcallisthenics = new Property<String>(SportConfigData.class, "groupcallisthenics");
  public static final Property<String> kwandoaerobics = new Property<String>(SportConfigData.class, "kwandoaerobics");
  public static final Property<String> laorosse = new Property<String>(SportConfigData.class, "laorosse");
  public static final Property<String> fasciatorelax = new Property<String>(SportConfigData.class, "fasciatorelax");
  public static final Property<String> wrestling = new Property<String>(SportConfigData.class, "wrestling");
  public static final Property<String> fencing = new Property<String>(SportConfigData.class, "fencing");
  public static final Property<String> softball = new Property<String>(SportConfigData.class, "softball");
  public static final Property<String> horizontalbar = new Property<String>(SportConfigData.class, "horizontalbar");
  public static final Property<String> parallelbars = new Property<String>(SportConfigData.class, "parallelbars");
  public static final Property<String> rollerskating = new Property<String>(SportConfigData.class, "rollerskating");
  public static final Property<String> hulahoop = new Property<String>(SportConfigData.class, "hulahoop");
  public static final Property<String> darts = new Property<String>(SportConfigData.class, "darts");
  public static final Property<String> pickleball = new Property<String>(SportConfigData.class, "pickleball");
  public static final Property<String> hilt = new Property<String>(SportConfigData.class, "hilt");
  public static final Property<String> shooting = new Property<String>(SportConfigData.class, "shooting");
  public static final Property<String> judo = new Property<String>(SportConfigData.class, "judo");
  public static final Property<String> trampoline = new Property<String>(SportConfigData.class, "trampoline");
  public static final Property<String> airwalker = new Property<String>(SportConfigData.class, "airwalker");
  public static final Property<String> balancecar = new Property<String>(SportConfigData.class, "balancecar");
  public static final Property<String> parkour = new Property<String>(SportConfigData.class, "parkour");
  public static final Property<String> diving = new Property<String>(SportConfigData.class, "diving");
  public static final Property<String> surfing = new Property<String>(SportConfigData.class, "surfing");
  public static final Property<String> fnorkeling = new Property<String>(SportConfigData.class, "fnorkeling");
  public static final Property<String> pullup = new Property<String>(SportConfigData.class, "pullup");
  public static final Property<String> pushup = new Property<String>(SportConfigData.class, "pushup");
  public static final Property<String> planking = new Property<String>(SportConfigData.class, "planking");
  public static final Property<String> rockclimbing = new Property<String>(SportConfigData.class, "rockclimbing");
  public static final Property<String> hightjump = new Property<String>(SportConfigData.class, "hightjump");
  public static final Property<String> bungeejumping = new Property<String>(SportConfigData.class, "bungeejumping");
  public static final Property<String> longjump = new Property<String>(SportConfigData.class, "longjump");
  /**
   * Last column in every list. Its value is bound at position 113 + start, the highest slot the
   * insert statement uses. bindToUpdateStatement counts on that when it puts the WHERE id at 114.
   */
  public static final Property<String> marathon = new Property<String>(SportConfigData.class, "marathon");

  /**
   * Same order as the columns in getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, outdoorruning, outdoorcycle, jumprope, swim, badminton, tabletennis, tennis, climbing, hiking, basketball, football, baseball, volleyball, cricket, rugby, hockey, dance, indoorcycle, yoga, situp, treadmill, gymnastic, boating, jumpingjack, freetrainning, outdoorwalk, indoorrun, strengthtraining, marktimie, hourse, ellipticalmachine, taichi, shuttlecock, boxing, walking, trailrunning, skiing, icehockey, taekwondo, Vo2Maxtest, rowingmaching, strollingmachine, athletics, abdominaltraining, karate, relax, crosseducation, pilates, crosstie, functionaltraining, physicaltraining, archery, flexibility, mixox, latin, streetdance, freesparring, barre, Aussiefootball, martialart, stairs, handball, bowling, squash, curling, hunting, snowboarding, leisuresports, americanfootball, handtrolley, fishing, discsports, golf, folkdance, alpineskiing, sportonsnow, slowmeditation, coreexercise, skating, bodybuilding, settingupexercise, groupcallisthenics, kwandoaerobics, laorosse, fasciatorelax, wrestling, fencing, softball, horizontalbar, parallelbars, rollerskating, hulahoop, darts, pickleball, hilt, shooting, judo, trampoline, airwalker, balancecar, parkour, diving, surfing, fnorkeling, pullup, pushup, planking, rockclimbing, hightjump, bungeejumping, longjump, marathon};

  /**
   * Takes the database definition this adapter belongs to and hands it to the superclass. The
   * adapter keeps no per-instance state of its own, because every column handle above is static
   * and shared by all instances.
   */
  public SportConfigData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Tells the library which model type this adapter reads and writes. The same class object is the
   * FROM source in exists, so the count query targets this table.
   */
  @Override
  public final Class<SportConfigData> getModelClass() {
    return SportConfigData.class;
  }

  /**
   * Returned with backticks already in place, quoted the same way as the table name hard-coded in
   * the CREATE, INSERT, UPDATE and DELETE strings below.
   */
  @Override
  public final String getTableName() {
    return "`SportConfigData`";
  }

  /**
   * Supplies an empty model that the library then fills through loadFromCursor when it turns a row
   * into an object. Any field not set there keeps whatever value the model starts with.
   */
  @Override
  public final SportConfigData newInstance() {
    return new SportConfigData();
  }

  /**
   * Hands the library the model's current id. The insert binds id explicitly at position 1 +
   * start, so the value read here is the one the caller put in the field, unless
   * updateAutoIncrement has since overwritten it.
   */
  @Override
  public final Number getAutoIncrementingId(SportConfigData model) {
    return model.id;
  }

  /**
   * Names the column that holds that id. It must stay equal to the `id` column in the CREATE,
   * INSERT and UPDATE strings, because the library pairs this name with the value from
   * getAutoIncrementingId.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Stores a row id passed back by the library into the model, narrowing whatever Number type
   * arrives with longValue. For example, an Integer 2 becomes the long 2 in model.id.
   */
  @Override
  public final void updateAutoIncrement(SportConfigData model, Number id) {
    model.id = id.longValue();
  }

  /**
   * IF NOT EXISTS makes this statement do nothing when the table already exists, so an existing
   * table keeps the columns it was created with. Declaring `id` INTEGER PRIMARY KEY makes id an
   * alias of SQLite's rowid. Two rows can therefore never share an id, and id can never hold NULL.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `SportConfigData`(`id` INTEGER PRIMARY KEY, `outdoorruning` TEXT, `outdoorcycle` TEXT, `jumprope` TEXT, `swim` TEXT, `badminton` TEXT, `tabletennis` TEXT, `tennis` TEXT, `climbing` TEXT, `hiking` TEXT, `basketball` TEXT, `football` TEXT, `baseball` TEXT, `volleyball` TEXT, `cricket` TEXT, `rugby` TEXT, `hockey` TEXT, `dance` TEXT, `indoorcycle` TEXT, `yoga` TEXT, `situp` TEXT, `treadmill` TEXT, `gymnastic` TEXT, `boating` TEXT, `jumpingjack` TEXT, `freetrainning` TEXT, `outdoorwalk` TEXT, `indoorrun` TEXT, `strengthtraining` TEXT, `marktimie` TEXT, `hourse` TEXT, `ellipticalmachine` TEXT, `taichi` TEXT, `shuttlecock` TEXT, `boxing` TEXT, `walking` TEXT, `trailrunning` TEXT, `skiing` TEXT, `icehockey` TEXT, `taekwondo` TEXT, `Vo2Maxtest` TEXT, `rowingmaching` TEXT, `strollingmachine` TEXT, `athletics` TEXT, `abdominaltraining` TEXT, `karate` TEXT, `relax` TEXT, `crosseducation` TEXT, `pilates` TEXT, `crosstie` TEXT, `functionaltraining` TEXT, `physicaltraining` TEXT, `archery` TEXT, `flexibility` TEXT, `mixox` TEXT, `latin` TEXT, `streetdance` TEXT, `freesparring` TEXT, `barre` TEXT, `Aussiefootball` TEXT, `martialart` TEXT, `stairs` TEXT, `handball` TEXT, `bowling` TEXT, `squash` TEXT, `curling` TEXT, `hunting` TEXT, `snowboarding` TEXT, `leisuresports` TEXT, `americanfootball` TEXT, `handtrolley` TEXT, `fishing` TEXT, `discsports` TEXT, `golf` TEXT, `folkdance` TEXT, `alpineskiing` TEXT, `sportonsnow` TEXT, `slowmeditation` TEXT, `coreexercise` TEXT, `skating` TEXT, `bodybuilding` TEXT, `settingupexercise` TEXT, `groupcallisthenics` TEXT, `kwandoaerobics` TEXT, `laorosse` TEXT, `fasciatorelax` TEXT, `wrestling` TEXT, `fencing` TEXT, `softball` TEXT, `horizontalbar` TEXT, `parallelbars` TEXT, `rollerskating` TEXT, `hulahoop` TEXT, `darts` TEXT, `pickleball` TEXT, `hilt` TEXT, `shooting` TEXT, `judo` TEXT, `trampoline` TEXT, `airwalker` TEXT, `balancecar` TEXT, `parkour` TEXT, `diving` TEXT, `surfing` TEXT, `fnorkeling` TEXT, `pullup` TEXT, `pushup` TEXT, `planking` TEXT, `rockclimbing` TEXT, `hightjump` TEXT, `bungeejumping` TEXT, `longjump` TEXT, `marathon` TEXT)";
  }

  /**
   * Binds 113 values, at positions 1 + start through 113 + start. With start 0 these fill exactly
   * the 113 placeholders of getInsertStatementQuery. With start 5, id goes to 6, outdoorruning to
   * 7 and marathon to 118. The update path reuses this method for its SET list. Adding, removing
   * or moving a column therefore means changing this method, both SQL strings, the creation query
   * and ALL_COLUMN_PROPERTIES together, or values land in the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SportConfigData model,
      int start) {
    // The insert query carries id too (slot 1 + start), then the columns in table order.
    statement.bindLong(1 + start, model.id);
    // bindStringOrNull binds SQL NULL when the field is null instead of failing. A sport the
    // caller never set is therefore written as NULL and reads back as null.
    statement.bindStringOrNull(2 + start, model.outdoorruning);
    statement.bindStringOrNull(3 + start, model.outdoorcycle);
    statement.bindStringOrNull(4 + start, model.jumprope);
    statement.bindStringOrNull(5 + start, model.swim);
    statement.bindStringOrNull(6 + start, model.badminton);
    statement.bindStringOrNull(7 + start, model.tabletennis);
    statement.bindStringOrNull(8 + start, model.tennis);
    statement.bindStringOrNull(9 + start, model.climbing);
    statement.bindStringOrNull(10 + start, model.hiking);
    statement.bindStringOrNull(11 + start, model.basketball);
    statement.bindStringOrNull(12 + start, model.football);
    statement.bindStringOrNull(13 + start, model.baseball);
    statement.bindStringOrNull(14 + start, model.volleyball);
    statement.bindStringOrNull(15 + start, model.cricket);
    statement.bindStringOrNull(16 + start, model.rugby);
    statement.bindStringOrNull(17 + start, model.hockey);
    statement.bindStringOrNull(18 + start, model.dance);
    statement.bindStringOrNull(19 + start, model.indoorcycle);
    statement.bindStringOrNull(20 + start, model.yoga);
    statement.bindStringOrNull(21 + start, model.situp);
    statement.bindStringOrNull(22 + start, model.treadmill);
    statement.bindStringOrNull(23 + start, model.gymnastic);
    statement.bindStringOrNull(24 + start, model.boating);
    statement.bindStringOrNull(25 + start, model.jumpingjack);
    statement.bindStringOrNull(26 + start, model.freetrainning);
    statement.bindStringOrNull(27 + start, model.outdoorwalk);
    statement.bindStringOrNull(28 + start, model.indoorrun);
    statement.bindStringOrNull(29 + start, model.strengthtraining);
    statement.bindStringOrNull(30 + start, model.marktimie);
    statement.bindStringOrNull(31 + start, model.hourse);
    statement.bindStringOrNull(32 + start, model.ellipticalmachine);
    statement.bindStringOrNull(33 + start, model.taichi);
    statement.bindStringOrNull(34 + start, model.shuttlecock);
    statement.bindStringOrNull(35 + start, model.boxing);
    statement.bindStringOrNull(36 + start, model.walking);
    statement.bindStringOrNull(37 + start, model.trailrunning);
    statement.bindStringOrNull(38 + start, model.skiing);
    statement.bindStringOrNull(39 + start, model.icehockey);
    statement.bindStringOrNull(40 + start, model.taekwondo);
    // Position 41 + start. The field name must match the model exactly, including its mixed case,
    // for this to compile.
    statement.bindStringOrNull(41 + start, model.Vo2Maxtest);
    statement.bindStringOrNull(42 + start, model.rowingmaching);
    statement.bindStringOrNull(43 + start, model.strollingmachine);
    statement.bindStringOrNull(44 + start, model.athletics);
    statement.bindStringOrNull(45 + start, model.abdominaltraining);
    statement.bindStringOrNull(46 + start, model.karate);
    statement.bindStringOrNull(47 + start, model.relax);
    statement.bindStringOrNull(48 + start, model.crosseducation);
    statement.bindStringOrNull(49 + start, model.pilates);
    statement.bindStringOrNull(50 + start, model.crosstie);
    statement.bindStringOrNull(51 + start, model.functionaltraining);
    statement.bindStringOrNull(52 + start, model.physicaltraining);
    statement.bindStringOrNull(53 + start, model.archery);
    statement.bindStringOrNull(54 + start, model.flexibility);
    statement.bindStringOrNull(55 + start, model.mixox);
    statement.bindStringOrNull(56 + start, model.latin);
    statement.bindStringOrNull(57 + start, model.streetdance);
    statement.bindStringOrNull(58 + start, model.freesparring);
    statement.bindStringOrNull(59 + start, model.barre);
    statement.bindStringOrNull(60 + start, model.Aussiefootball);
    statement.bindStringOrNull(61 + start, model.martialart);
    statement.bindStringOrNull(62 + start, model.stairs);
    statement.bindStringOrNull(63 + start, model.handball);
    statement.bindStringOrNull(64 + start, model.bowling);
    statement.bindStringOrNull(65 + start, model.squash);
    statement.bindStringOrNull(66 + start, model.curling);
    statement.bindStringOrNull(67 + start, model.hunting);
    statement.bindStringOrNull(68 + start, model.snowboarding);
    statement.bindStringOrNull(69 + start, model.leisuresports);
    statement.bindStringOrNull(70 + start, model.americanfootball);
    statement.bindStringOrNull(71 + start, model.handtrolley);
    statement.bindStringOrNull(72 + start, model.fishing);
    statement.bindStringOrNull(73 + start, model.discsports);
    statement.bindStringOrNull(74 + start, model.golf);
    statement.bindStringOrNull(75 + start, model.folkdance);
    statement.bindStringOrNull(76 + start, model.alpineskiing);
    statement.bindStringOrNull(77 + start, model.sportonsnow);
    statement.bindStringOrNull(78 + start, model.slowmeditation);
    statement.bindStringOrNull(79 + start, model.coreexercise);
    statement.bindStringOrNull(80 + start, model.skating);
    statement.bindStringOrNull(81 + start, model.bodybuilding);
    statement.bindStringOrNull(82 + start, model.settingupexercise);
    statement.bindStringOrNull(83 + start, model.groupcallisthenics);
    statement.bindStringOrNull(84 + start, model.kwandoaerobics);
    statement.bindStringOrNull(85 + start, model.laorosse);
    statement.bindStringOrNull(86 + start, model.fasciatorelax);
    statement.bindStringOrNull(87 + start, model.wrestling);
    statement.bindStringOrNull(88 + start, model.fencing);
    statement.bindStringOrNull(89 + start, model.softball);
    statement.bindStringOrNull(90 + start, model.horizontalbar);
    statement.bindStringOrNull(91 + start, model.parallelbars);
    statement.bindStringOrNull(92 + start, model.rollerskating);
    statement.bindStringOrNull(93 + start, model.hulahoop);
    statement.bindStringOrNull(94 + start, model.darts);
    statement.bindStringOrNull(95 + start, model.pickleball);
    statement.bindStringOrNull(96 + start, model.hilt);
    statement.bindStringOrNull(97 + start, model.shooting);
    statement.bindStringOrNull(98 + start, model.judo);
    statement.bindStringOrNull(99 + start, model.trampoline);
    statement.bindStringOrNull(100 + start, model.airwalker);
    statement.bindStringOrNull(101 + start, model.balancecar);
    statement.bindStringOrNull(102 + start, model.parkour);
    statement.bindStringOrNull(103 + start, model.diving);
    statement.bindStringOrNull(104 + start, model.surfing);
    statement.bindStringOrNull(105 + start, model.fnorkeling);
    statement.bindStringOrNull(106 + start, model.pullup);
    statement.bindStringOrNull(107 + start, model.pushup);
    statement.bindStringOrNull(108 + start, model.planking);
    statement.bindStringOrNull(109 + start, model.rockclimbing);
    statement.bindStringOrNull(110 + start, model.hightjump);
    statement.bindStringOrNull(111 + start, model.bungeejumping);
    statement.bindStringOrNull(112 + start, model.longjump);
    // The final slot, 113 + start. bindToUpdateStatement relies on the insert binding ending at
    // 113, so that its WHERE value can follow at 114 without overlap.
    statement.bindStringOrNull(113 + start, model.marathon);
  }

  /**
   * Fills ContentValues keyed by backtick-quoted column names, covering the same 113 columns as
   * the insert query, id included. ContentValues is keyed by name, so unlike the positional
   * statement binding, the order of these puts has no effect.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, SportConfigData model) {
    // Putting id means an insert built from these values writes the model's own id rather than
    // letting SQLite choose the next rowid. If a row with that id already exists, the primary key
    // rejects the insert.
    values.put("`id`", model.id);
    // A null String is stored in ContentValues as a null entry. The row then gets NULL in that
    // column, matching what bindStringOrNull does on the statement path.
    values.put("`outdoorruning`", model.outdoorruning);
    values.put("`outdoorcycle`", model.outdoorcycle);
    values.put("`jumprope`", model.jumprope);
    values.put("`swim`", model.swim);
    values.put("`badminton`", model.badminton);
    values.put("`tabletennis`", model.tabletennis);
    values.put("`tennis`", model.tennis);
    values.put("`climbing`", model.climbing);
    values.put("`hiking`", model.hiking);
    values.put("`basketball`", model.basketball);
    values.put("`football`", model.football);
    values.put("`baseball`", model.baseball);
    values.put("`volleyball`", model.volleyball);
    values.put("`cricket`", model.cricket);
    values.put("`rugby`", model.rugby);
    values.put("`hockey`", model.hockey);
    values.put("`dance`", model.dance);
    values.put("`indoorcycle`", model.indoorcycle);
    values.put("`yoga`", model.yoga);
    values.put("`situp`", model.situp);
    values.put("`treadmill`", model.treadmill);
    values.put("`gymnastic`", model.gymnastic);
    values.put("`boating`", model.boating);
    values.put("`jumpingjack`", model.jumpingjack);
    values.put("`freetrainning`", model.freetrainning);
    values.put("`outdoorwalk`", model.outdoorwalk);
    values.put("`indoorrun`", model.indoorrun);
    values.put("`strengthtraining`", model.strengthtraining);
    values.put("`marktimie`", model.marktimie);
    values.put("`hourse`", model.hourse);
    values.put("`ellipticalmachine`", model.ellipticalmachine);
    values.put("`taichi`", model.taichi);
    values.put("`shuttlecock`", model.shuttlecock);
    values.put("`boxing`", model.boxing);
    values.put("`walking`", model.walking);
    values.put("`trailrunning`", model.trailrunning);
    values.put("`skiing`", model.skiing);
    values.put("`icehockey`", model.icehockey);
    values.put("`taekwondo`", model.taekwondo);
    values.put("`Vo2Maxtest`", model.Vo2Maxtest);
    values.put("`rowingmaching`", model.rowingmaching);
    values.put("`strollingmachine`", model.strollingmachine);
    values.put("`athletics`", model.athletics);
    values.put("`abdominaltraining`", model.abdominaltraining);
    values.put("`karate`", model.karate);
    values.put("`relax`", model.relax);
    values.put("`crosseducation`", model.crosseducation);
    values.put("`pilates`", model.pilates);
    values.put("`crosstie`", model.crosstie);
    values.put("`functionaltraining`", model.functionaltraining);
    values.put("`physicaltraining`", model.physicaltraining);
    values.put("`archery`", model.archery);
    values.put("`flexibility`", model.flexibility);
    values.put("`mixox`", model.mixox);
    values.put("`latin`", model.latin);
    values.put("`streetdance`", model.streetdance);
    values.put("`freesparring`", model.freesparring);
    values.put("`barre`", model.barre);
    values.put("`Aussiefootball`", model.Aussiefootball);
    values.put("`martialart`", model.martialart);
    values.put("`stairs`", model.stairs);
    values.put("`handball`", model.handball);
    values.put("`bowling`", model.bowling);
    values.put("`squash`", model.squash);
    values.put("`curling`", model.curling);
    values.put("`hunting`", model.hunting);
    values.put("`snowboarding`", model.snowboarding);
    values.put("`leisuresports`", model.leisuresports);
    values.put("`americanfootball`", model.americanfootball);
    values.put("`handtrolley`", model.handtrolley);
    values.put("`fishing`", model.fishing);
    values.put("`discsports`", model.discsports);
    values.put("`golf`", model.golf);
    values.put("`folkdance`", model.folkdance);
    values.put("`alpineskiing`", model.alpineskiing);
    values.put("`sportonsnow`", model.sportonsnow);
    values.put("`slowmeditation`", model.slowmeditation);
    values.put("`coreexercise`", model.coreexercise);
    values.put("`skating`", model.skating);
    values.put("`bodybuilding`", model.bodybuilding);
    values.put("`settingupexercise`", model.settingupexercise);
    values.put("`groupcallisthenics`", model.groupcallisthenics);
    values.put("`kwandoaerobics`", model.kwandoaerobics);
    values.put("`laorosse`", model.laorosse);
    values.put("`fasciatorelax`", model.fasciatorelax);
    values.put("`wrestling`", model.wrestling);
    values.put("`fencing`", model.fencing);
    values.put("`softball`", model.softball);
    values.put("`horizontalbar`", model.horizontalbar);
    values.put("`parallelbars`", model.parallelbars);
    values.put("`rollerskating`", model.rollerskating);
    values.put("`hulahoop`", model.hulahoop);
    values.put("`darts`", model.darts);
    values.put("`pickleball`", model.pickleball);
    values.put("`hilt`", model.hilt);
    values.put("`shooting`", model.shooting);
    values.put("`judo`", model.judo);
    values.put("`trampoline`", model.trampoline);
    values.put("`airwalker`", model.airwalker);
    values.put("`balancecar`", model.balancecar);
    values.put("`parkour`", model.parkour);
    values.put("`diving`", model.diving);
    values.put("`surfing`", model.surfing);
    values.put("`fnorkeling`", model.fnorkeling);
    values.put("`pullup`", model.pullup);
    values.put("`pushup`", model.pushup);
    values.put("`planking`", model.planking);
    values.put("`rockclimbing`", model.rockclimbing);
    values.put("`hightjump`", model.hightjump);
    values.put("`bungeejumping`", model.bungeejumping);
    values.put("`longjump`", model.longjump);
    // Last put. The key names here must stay spelled exactly as in the CREATE string, because
    // ContentValues keys are matched to columns by name.
    values.put("`marathon`", model.marathon);
  }

  /**
   * Delegates to bindToInsertValues. Both the insert path and the general content-values path
   * therefore carry id as well as every sport column, never a subset.
   */
  @Override
  public final void bindToContentValues(ContentValues values, SportConfigData model) {
    bindToInsertValues(values, model);
  }

  /**
   * Uses start 0, so positions run 1 to 113, the same layout getInsertStatementQuery expects.
   * getCompiledStatementQuery returns that same text, so a compiled statement also binds through
   * here.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, SportConfigData model) {
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * The update query has 114 placeholders: 113 in its SET list and one in WHERE. The SET list
   * reuses the insert binding, so id is bound twice: once as the new value at position 1 and once
   * as the match value at 114. Both come from model.id, so an update through this path never moves
   * a row to a different id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SportConfigData model) {
    // The SET list in table order, then id again for the WHERE clause.
    bindToInsertStatement(statement, model, 0);
    // 114 is the 113 SET values plus one. If a column is added, this literal must grow with the
    // column count, or the WHERE id lands on a SET slot and the row match is wrong.
    statement.bindLong(114, model.id);
  }

  /**
   * The delete query has a single placeholder, the id in its WHERE clause, so only position 1 is
   * bound.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SportConfigData model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Runs a SELECT COUNT over this table, filtered by the id condition from
   * getPrimaryConditionClause, and reports whether that count is above zero. For a model with id
   * 2, the check counts rows where `id`=2, which is 0 or 1 given the primary key.
   */
  @Override
  public final boolean exists(SportConfigData model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
        .from(SportConfigData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Builds a group holding one condition: id equal to model.id. An id of 0 is matched like any
   * other value, so a model whose id is still 0 looks for row 0.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(SportConfigData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  /**
   * Returns the shared static array itself, not a copy. Changing an entry through the result would
   * change it for every user of this adapter and for getProperty.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Normalises the requested name with QueryBuilder.quoteIfNeeded, then scans all 113 properties
   * in order for one whose string form equals it. The quoting lets a bare name and a
   * backtick-quoted name be compared in the same form. The scan is linear, and a match returns the
   * first hit.
   */
  @Override
  public final Property getProperty(String name) {
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    for (IProperty property : ALL_COLUMN_PROPERTIES) {
      // The comparison is case-sensitive String.equals. A request for swim matches the swim
      // property, but SWIM does not, even though SQLite would accept either spelling in a query.
      if (property.toString().equals(columnName)) {
        return (Property) property;
      }
    }
    // Reached only after all 113 entries fail to match. An unknown name surfaces as an exception,
    // never as a null return.
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  /**
   * Lists 113 column names and 113 placeholders, in the order bindToInsertStatement binds them. It
   * is a plain INSERT, so inserting an id that is already present violates the primary key and the
   * statement fails instead of replacing the row.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SportConfigData`(`id`,`outdoorruning`,`outdoorcycle`,`jumprope`,`swim`,`badminton`,`tabletennis`,`tennis`,`climbing`,`hiking`,`basketball`,`football`,`baseball`,`volleyball`,`cricket`,`rugby`,`hockey`,`dance`,`indoorcycle`,`yoga`,`situp`,`treadmill`,`gymnastic`,`boating`,`jumpingjack`,`freetrainning`,`outdoorwalk`,`indoorrun`,`strengthtraining`,`marktimie`,`hourse`,`ellipticalmachine`,`taichi`,`shuttlecock`,`boxing`,`walking`,`trailrunning`,`skiing`,`icehockey`,`taekwondo`,`Vo2Maxtest`,`rowingmaching`,`strollingmachine`,`athletics`,`abdominaltraining`,`karate`,`relax`,`crosseducation`,`pilates`,`crosstie`,`functionaltraining`,`physicaltraining`,`archery`,`flexibility`,`mixox`,`latin`,`streetdance`,`freesparring`,`barre`,`Aussiefootball`,`martialart`,`stairs`,`handball`,`bowling`,`squash`,`curling`,`hunting`,`snowboarding`,`leisuresports`,`americanfootball`,`handtrolley`,`fishing`,`discsports`,`golf`,`folkdance`,`alpineskiing`,`sportonsnow`,`slowmeditation`,`coreexercise`,`skating`,`bodybuilding`,`settingupexercise`,`groupcallisthenics`,`kwandoaerobics`,`laorosse`,`fasciatorelax`,`wrestling`,`fencing`,`softball`,`horizontalbar`,`parallelbars`,`rollerskating`,`hulahoop`,`darts`,`pickleball`,`hilt`,`shooting`,`judo`,`trampoline`,`airwalker`,`balancecar`,`parkour`,`diving`,`surfing`,`fnorkeling`,`pullup`,`pushup`,`planking`,`rockclimbing`,`hightjump`,`bungeejumping`,`longjump`,`marathon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Same text as the insert query, so a compiled statement is bound with bindToStatement at
   * positions 1 to 113.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return getInsertStatementQuery();
  }

  /**
   * Sets id along with every other column, and picks the row by `id`=? at the end. The 114
   * placeholders line up with bindToUpdateStatement: 113 from the insert binding, then the WHERE
   * value.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SportConfigData` SET `id`=?,`outdoorruning`=?,`outdoorcycle`=?,`jumprope`=?,`swim`=?,`badminton`=?,`tabletennis`=?,`tennis`=?,`climbing`=?,`hiking`=?,`basketball`=?,`football`=?,`baseball`=?,`volleyball`=?,`cricket`=?,`rugby`=?,`hockey`=?,`dance`=?,`indoorcycle`=?,`yoga`=?,`situp`=?,`treadmill`=?,`gymnastic`=?,`boating`=?,`jumpingjack`=?,`freetrainning`=?,`outdoorwalk`=?,`indoorrun`=?,`strengthtraining`=?,`marktimie`=?,`hourse`=?,`ellipticalmachine`=?,`taichi`=?,`shuttlecock`=?,`boxing`=?,`walking`=?,`trailrunning`=?,`skiing`=?,`icehockey`=?,`taekwondo`=?,`Vo2Maxtest`=?,`rowingmaching`=?,`strollingmachine`=?,`athletics`=?,`abdominaltraining`=?,`karate`=?,`relax`=?,`crosseducation`=?,`pilates`=?,`crosstie`=?,`functionaltraining`=?,`physicaltraining`=?,`archery`=?,`flexibility`=?,`mixox`=?,`latin`=?,`streetdance`=?,`freesparring`=?,`barre`=?,`Aussiefootball`=?,`martialart`=?,`stairs`=?,`handball`=?,`bowling`=?,`squash`=?,`curling`=?,`hunting`=?,`snowboarding`=?,`leisuresports`=?,`americanfootball`=?,`handtrolley`=?,`fishing`=?,`discsports`=?,`golf`=?,`folkdance`=?,`alpineskiing`=?,`sportonsnow`=?,`slowmeditation`=?,`coreexercise`=?,`skating`=?,`bodybuilding`=?,`settingupexercise`=?,`groupcallisthenics`=?,`kwandoaerobics`=?,`laorosse`=?,`fasciatorelax`=?,`wrestling`=?,`fencing`=?,`softball`=?,`horizontalbar`=?,`parallelbars`=?,`rollerskating`=?,`hulahoop`=?,`darts`=?,`pickleball`=?,`hilt`=?,`shooting`=?,`judo`=?,`trampoline`=?,`airwalker`=?,`balancecar`=?,`parkour`=?,`diving`=?,`surfing`=?,`fnorkeling`=?,`pullup`=?,`pushup`=?,`planking`=?,`rockclimbing`=?,`hightjump`=?,`bungeejumping`=?,`longjump`=?,`marathon`=? WHERE `id`=?";
  }

  /**
   * Removes at most one row, because id is the primary key. The single placeholder is filled by
   * bindToDeleteStatement.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SportConfigData` WHERE `id`=?";
  }

  /**
   * Reads each column by name, not by position, so the order of columns in the cursor does not
   * matter and a cursor holding extra columns still loads. getLongOrDefault and getStringOrDefault
   * return a default instead of throwing when a column is absent or NULL: 0 for id, null for a
   * string.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, SportConfigData model) {
    // If the cursor was built from a query that left out id, model.id becomes 0 rather than
    // raising an error.
    model.id = cursor.getLongOrDefault("id");
    // A NULL cell comes back as null. A sport saved as null through either bind path therefore
    // reads back as null, so the round trip is symmetric.
    model.outdoorruning = cursor.getStringOrDefault("outdoorruning");
    model.outdoorcycle = cursor.getStringOrDefault("outdoorcycle");
    model.jumprope = cursor.getStringOrDefault("jumprope");
    model.swim = cursor.getStringOrDefault("swim");
    model.badminton = cursor.getStringOrDefault("badminton");
    model.tabletennis = cursor.getStringOrDefault("tabletennis");
    model.tennis = cursor.getStringOrDefault("tennis");
    model.climbing = cursor.getStringOrDefault("climbing");
    model.hiking = cursor.getStringOrDefault("hiking");
    model.basketball = cursor.getStringOrDefault("basketball");
    model.football = cursor.getStringOrDefault("football");
    model.baseball = cursor.getStringOrDefault("baseball");
    model.volleyball = cursor.getStringOrDefault("volleyball");
    model.cricket = cursor.getStringOrDefault("cricket");
    model.rugby = cursor.getStringOrDefault("rugby");
    model.hockey = cursor.getStringOrDefault("hockey");
    model.dance = cursor.getStringOrDefault("dance");
    model.indoorcycle = cursor.getStringOrDefault("indoorcycle");
    model.yoga = cursor.getStringOrDefault("yoga");
    model.situp = cursor.getStringOrDefault("situp");
    model.treadmill = cursor.getStringOrDefault("treadmill");
    model.gymnastic = cursor.getStringOrDefault("gymnastic");
    model.boating = cursor.getStringOrDefault("boating");
    model.jumpingjack = cursor.getStringOrDefault("jumpingjack");
    model.freetrainning = cursor.getStringOrDefault("freetrainning");
    model.outdoorwalk = cursor.getStringOrDefault("outdoorwalk");
    model.indoorrun = cursor.getStringOrDefault("indoorrun");
    model.strengthtraining = cursor.getStringOrDefault("strengthtraining");
    model.marktimie = cursor.getStringOrDefault("marktimie");
    model.hourse = cursor.getStringOrDefault("hourse");
    model.ellipticalmachine = cursor.getStringOrDefault("ellipticalmachine");
    model.taichi = cursor.getStringOrDefault("taichi");
    model.shuttlecock = cursor.getStringOrDefault("shuttlecock");
    model.boxing = cursor.getStringOrDefault("boxing");
    model.walking = cursor.getStringOrDefault("walking");
    model.trailrunning = cursor.getStringOrDefault("trailrunning");
    model.skiing = cursor.getStringOrDefault("skiing");
    model.icehockey = cursor.getStringOrDefault("icehockey");
    model.taekwondo = cursor.getStringOrDefault("taekwondo");
    model.Vo2Maxtest = cursor.getStringOrDefault("Vo2Maxtest");
    model.rowingmaching = cursor.getStringOrDefault("rowingmaching");
    model.strollingmachine = cursor.getStringOrDefault("strollingmachine");
    model.athletics = cursor.getStringOrDefault("athletics");
    model.abdominaltraining = cursor.getStringOrDefault("abdominaltraining");
    model.karate = cursor.getStringOrDefault("karate");
    model.relax = cursor.getStringOrDefault("relax");
    model.crosseducation = cursor.getStringOrDefault("crosseducation");
    model.pilates = cursor.getStringOrDefault("pilates");
    model.crosstie = cursor.getStringOrDefault("crosstie");
    model.functionaltraining = cursor.getStringOrDefault("functionaltraining");
    model.physicaltraining = cursor.getStringOrDefault("physicaltraining");
    model.archery = cursor.getStringOrDefault("archery");
    model.flexibility = cursor.getStringOrDefault("flexibility");
    model.mixox = cursor.getStringOrDefault("mixox");
    model.latin = cursor.getStringOrDefault("latin");
    model.streetdance = cursor.getStringOrDefault("streetdance");
    model.freesparring = cursor.getStringOrDefault("freesparring");
    model.barre = cursor.getStringOrDefault("barre");
    model.Aussiefootball = cursor.getStringOrDefault("Aussiefootball");
    model.martialart = cursor.getStringOrDefault("martialart");
    model.stairs = cursor.getStringOrDefault("stairs");
    model.handball = cursor.getStringOrDefault("handball");
    model.bowling = cursor.getStringOrDefault("bowling");
    model.squash = cursor.getStringOrDefault("squash");
    model.curling = cursor.getStringOrDefault("curling");
    model.hunting = cursor.getStringOrDefault("hunting");
    model.snowboarding = cursor.getStringOrDefault("snowboarding");
    model.leisuresports = cursor.getStringOrDefault("leisuresports");
    model.americanfootball = cursor.getStringOrDefault("americanfootball");
    model.handtrolley = cursor.getStringOrDefault("handtrolley");
    model.fishing = cursor.getStringOrDefault("fishing");
    model.discsports = cursor.getStringOrDefault("discsports");
    model.golf = cursor.getStringOrDefault("golf");
    model.folkdance = cursor.getStringOrDefault("folkdance");
    model.alpineskiing = cursor.getStringOrDefault("alpineskiing");
    model.sportonsnow = cursor.getStringOrDefault("sportonsnow");
    model.slowmeditation = cursor.getStringOrDefault("slowmeditation");
    model.coreexercise = cursor.getStringOrDefault("coreexercise");
    model.skating = cursor.getStringOrDefault("skating");
    model.bodybuilding = cursor.getStringOrDefault("bodybuilding");
    model.settingupexercise = cursor.getStringOrDefault("settingupexercise");
    model.groupcallisthenics = cursor.getStringOrDefault("groupcallisthenics");
    model.kwandoaerobics = cursor.getStringOrDefault("kwandoaerobics");
    model.laorosse = cursor.getStringOrDefault("laorosse");
    model.fasciatorelax = cursor.getStringOrDefault("fasciatorelax");
    model.wrestling = cursor.getStringOrDefault("wrestling");
    model.fencing = cursor.getStringOrDefault("fencing");
    model.softball = cursor.getStringOrDefault("softball");
    model.horizontalbar = cursor.getStringOrDefault("horizontalbar");
    model.parallelbars = cursor.getStringOrDefault("parallelbars");
    model.rollerskating = cursor.getStringOrDefault("rollerskating");
    model.hulahoop = cursor.getStringOrDefault("hulahoop");
    model.darts = cursor.getStringOrDefault("darts");
    model.pickleball = cursor.getStringOrDefault("pickleball");
    model.hilt = cursor.getStringOrDefault("hilt");
    model.shooting = cursor.getStringOrDefault("shooting");
    model.judo = cursor.getStringOrDefault("judo");
    model.trampoline = cursor.getStringOrDefault("trampoline");
    model.airwalker = cursor.getStringOrDefault("airwalker");
    model.balancecar = cursor.getStringOrDefault("balancecar");
    model.parkour = cursor.getStringOrDefault("parkour");
    model.diving = cursor.getStringOrDefault("diving");
    model.surfing = cursor.getStringOrDefault("surfing");
    model.fnorkeling = cursor.getStringOrDefault("fnorkeling");
    model.pullup = cursor.getStringOrDefault("pullup");
    model.pushup = cursor.getStringOrDefault("pushup");
    model.planking = cursor.getStringOrDefault("planking");
    model.rockclimbing = cursor.getStringOrDefault("rockclimbing");
    model.hightjump = cursor.getStringOrDefault("hightjump");
    model.bungeejumping = cursor.getStringOrDefault("bungeejumping");
    model.longjump = cursor.getStringOrDefault("longjump");
    // Last field read. Every one of the 113 columns is copied into the model here, so a column
    // added to the table also needs a line in this method, or its field keeps the value
    // newInstance gave it.
    model.marathon = cursor.getStringOrDefault("marathon");
  }

  /**
   * Returns the library's default saver, which carries out saving, inserting, updating and
   * deleting through the queries and bind methods of this adapter. This method builds a new saver
   * on each call.
   */
  @Override
  public final ModelSaver<SportConfigData> createSingleModelSaver() {
    return new ModelSaver<SportConfigData>();
  }
}
