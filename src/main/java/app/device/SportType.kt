/*
 * Translates between three keys for each sport: a numeric command, a text sport key and a numeric
 * type. Each type is also tied to an icon and label resource pair through res. Callers use the
 * companion lookups, which scan the constants in declaration order and return the first match, so
 * where two constants share a key the earlier one wins. A value that matches no constant falls
 * back to HWPB04, whose type is 0x00 and whose res is the shared default. Three sports appear
 * twice, once with a low command and once with a high one, and newTypeFor links the earlier type
 * to the later one.
 */
package app.device

import com.norsavo.blewatch.base.Model.SportTypeModel
import com.norsavo.blewatch.base.R

/**
 * Each constant carries command, which typeForCommand matches; sport, which typeForSport matches;
 * and type, which those lookups return and modelForType matches. Commands rise from 0x04 to 0x84
 * with gaps, and types rise from 0x00 to 0x6d and then continue at 0x78. A new entry whose
 * command, key or type repeats an existing one is never reached by that lookup, because the
 * earlier constant matches first.
 */
enum class SportType(val command: Int, val sport: String, val type: Int) {

    /**
     * Has no res override, so it shows the default icon and label. It is also the fallback for
     * every lookup that finds no match, which makes type 0x00 the answer for any unknown command
     * or sport key.
     */
    HWPB04(0x04, "outdoorruning", 0x00),//户外跑步
    TB05(0x05, "hiking", 0x01) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hwjz_05, R.string.walk)
    },// 户外徒步
    /**
     * Shares the sport key "marathon" and its res with MLS83. Being declared first, it is the one
     * typeForSport("marathon") returns, giving type 0x02, and newTypeFor maps 0x02 to MLS83's
     * 0x7b.
     */
    MLS06(0x06, "marathon", 0x02) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_marathon, R.string.sport_mls_83)
    },// 马拉松
    TS07(0x07, "jumprope", 0x03) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ts_07, R.string.skipping)
    },// 跳绳
    YY08(0x08, "swim", 0x04) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.yy_08, R.string.swiming)
    },//游泳
    PY09(0x09, "rockclimbing", 0x05) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_rockclimbing, R.string.climb)
    },//攀岩
    HY0A(0x0a, "skiing", 0x06) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hx_0a, R.string.skiing)
    },  //滑雪
    HWQX0B(0x0b, "outdoorcycle", 0x07) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_cycle, R.string.bicycle)
    },//户外骑行
    HC0C(0x0c, "boating", 0x08) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hc_0c, R.string.boating)
    },//划船
    /**
     * Uses the same icon and label as BJ7c and shares its sport key "bungeejumping", so
     * typeForSport returns this constant's type 0x09. newTypeFor turns 0x09 into 0x6a.
     */
    BJ0d(0x0d, "bungeejumping", 0x09) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bj_7c, R.string.sport_bj_7c)
    },//蹦极
    DS0E(0x0e, "climbing", 0x0a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_mountaineering, R.string.mountain)
    },  //登山
    /**
     * Has no res override, so modelForType(0x0b) yields the default running icon and label. Its
     * key is matched only by the exact text "TS0F".
     */
    TS0F(0x0f, "TS0F", 0x0b),
    /**
     * Has the same sport key "golf" and the same res as GEF84. typeForSport("golf") stops here
     * with 0x0c, while typeForCommand(0x84) reaches GEF84 and gives 0x7c.
     */
    GEF10(0x10, "golf", 0x0c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.gef_10, R.string.sport_gef_84)
    },  //高尔夫
    CL11(0x11, "surfing", 0x0d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.cl_11, R.string.surfing)
    },//冲浪
    /**
     * Commands jump from 0x11 to 0x14 here, so typeForCommand(0x12) or typeForCommand(0x13) falls
     * back to type 0x00.
     */
    PBJ14(0x14, "treadmill", 0x0e) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_treadmill, R.string.treadmill)
    },//跑步机
    /**
     * Commands jump again, from 0x14 to 0x21, so any command from 0x15 to 0x20 falls back to
     * HWPB04's type.
     */
    YMQ21(0x21, "badminton", 0x0f) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ymq_21, R.string.badminton)
    },//羽毛球
    LQ22(0x22, "basketball", 0x10) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.lq_22, R.string.basketball)
    },// 篮球
    ZQ23(0x23, "football", 0x11) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_football, R.string.football)
    },//足球
    SNPB24(0x24, "indoorrun", 0x12) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.snpb_24, R.string.indoor_run)
    },//室内跑
    SNZL25(0x25, "walking", 0x13) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.snzl_25, R.string.indoor_walk)
    },//室内走路/徒步
    YJ26(0x26, "yoga", 0x14) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.yj_26, R.string.yoga)
    },//瑜伽
    YWQZ27(0x27, "situp", 0x15) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ywqz_27, R.string.sit_up)
    },//仰卧起坐
    TC28(0x28, "gymnastic", 0x16) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tc_28, R.string.gymnastics)
    },//体操
    LLXL29(0x29, "strengthtraining", 0x17) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.llxl_29, R.string.strength_training)
    },//力量训练
    QJ2a(0x2a, "boxing", 0x18) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.qj_2a, R.string.boxing)
    },//拳击
    YFXL2b(0x2b, "abdominaltraining", 0x19) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.yfxl_2b, R.string.lumbar_abdomen)
    },//腹肌训练
    JSC2c(0x2c, "settingupexercise", 0x1a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jsc_2c, R.string.setting_up)
    },//建身操
    HIIT2d(0x2d, "hilt", 0x1b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hiit, R.string.hiit)
    },//hilt
    FWC2e(0x2e, "pushup", 0x1c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.fwc_2e, R.string.press_up)
    },//俯卧撑
    YTXS2f(0x2f, "pullup", 0x1d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ytxs_2f, R.string.pull_up)
    },//引体向上
    KHT30(0x30, "jumpingjack", 0x1e) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.kht_30, R.string.jump_jack)
    },//开合跳
    ZYXL31(0x31, "freetrainning", 0x1f) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.zyxl_31, R.string.free)
    },  //自由训练
    QM32(0x32, "hourse", 0x20) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.qm_32, R.string.riding)
    },  //骑马
    TYJ33(0x33, "ellipticalmachine", 0x21) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tyj_33, R.string.technogym)
    },//椭圆机
    TJ34(0x34, "athletics", 0x22) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tj_34, R.string.athletics)
    },  //田径
    SJ35(0x35, "archery", 0x23) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sj_35, R.string.toxophily)
    },//射箭
    DL36(0x36, "hunting", 0x24) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.dl_36, R.string.hunt)
    },//打猎
    DY37(0x37, "fishing", 0x25) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.dy_37, R.string.fishing)
    },//钓鱼
    FP38(0x38, "discsports", 0x26) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.fp_38, R.string.frisbee)
    },//飞盘
    SHMX39(0x39, "slowmeditation", 0x27) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.shmx_39, R.string.slow_meditation)
    },//慢呼吸
    LH3a(0x3a, "rollerskating", 0x28) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.lh_3a, R.string.roller_skating)
    },//溜滑
    HLQ3b(0x3b, "hulahoop", 0x29) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hlq_3b, R.string.hoop)
    },//hulo球
    HB3c(0x3c, "airwalker", 0x2a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hb_3c, R.string.skateboard)
    },  //滑板
    /**
     * This key contains a space, so typeForSport matches it only as "balance car" with the space
     * included.
     */
    PHC3d(0x3d, "balance car", 0x2b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.phc_3d, R.string.segway)
    },// 平衡车
    PC3e(0x3e, "parkour", 0x2c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.kp_3e, R.string.parkour)
    },//跑酷
    PPQ3F(0x3f, "tabletennis", 0x2d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ppq_3f, R.string.ping)
    },//乒乓球
    WQ40(0x40, "tennis", 0x2e) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.wq_40, R.string.tennis)
    },//网球
    BQ41(0x41, "baseball", 0x2f) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bq_41, R.string.baseball)
    },  //棒球
    PQ42(0x42, "volleyball", 0x30) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.pq_42, R.string.volleyball)
    },//排球
    HB43(0x43, "skating", 0x31) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hb_43, R.string.skating)
    },// 滑冰
    SNQX44(0x44, "indoorcycle", 0x32) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.snqx_44, R.string.sport_snqx_44)
    },//室内骑行
    HCJ45(0x45, "rowingmaching", 0x33) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hcj_45, R.string.sport_hcj_45)
    },//划船机
    TQD46(0x46, "taekwondo", 0x34) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tqd_46, R.string.sport_tqd_46)
    },//跆拳道
    KSD47(0x47, "karate", 0x35) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ksd_47, R.string.sport_ksd_47)
    },//空手道
    JCPH48(0x48, "crosstie", 0x36) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jcph_48, R.string.sport_jcph_48)
    },//跨铁
    TTC49(0x49, "groupcallisthenics", 0x37) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ttc_49, R.string.sport_tjc_49)
    },//团体操
    JSYX4a(0x4a, "bodybuilding", 0x38) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jsyx_4a, R.string.sport_jsyx_4a)
    },  //健身
    JCXL4b(0x4b, "crosseducation", 0x39) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jcxl_4b, R.string.sport_jcxl_4b)
    },  //交叉训练
    GNXL4c(0x4c, "functionaltraining", 0x3a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.gnxl_4c, R.string.sport_gnxl_4c)
    },  //功能训练
    TNXL4d(0x4d, "physicaltraining", 0x3b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tnxl_4d, R.string.sport_tnxl_4d)
    },  //体能训练
    RRD4e(0x4e, "flexibility", 0x3c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.rrd_4e, R.string.sport_rrd_4e)
    },//柔韧度
    HHYY4f(0x4f, "mixox", 0x3d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hhyy_4f, R.string.sport_xhyy_4f)
    },//混合运动
    PLT50(0x50, "pilates", 0x3e) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.plt_50, R.string.sport_plt_50)
    },//普拉提
    ZYBJ51(0x51, "freesparring", 0x3f) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.zybj_51, R.string.sport_zybj_51)
    },//自由搏击
    HXXL52(0x52, "coreexercise", 0x40) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.hxxl_52, R.string.sport_hxxl_52)
    },//核心训练
    BJC53(0x53, "kwandoaerobics", 0x41) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bjc_53, R.string.sport_bjc_53)
    },//跆搏操
    SJ54(0x54, "wrestling", 0x42) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sj_54, R.string.sport_sj_54)
    },//摔跤
    JJ55(0x55, "fencing", 0x43) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jj_55, R.string.sport_jj_55)
    },//击剑
    DG56(0x56, "horizontalbar", 0x44) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.dg_56, R.string.sport_dg_56)
    },//单杠
    SG57(0x57, "parallelbars", 0x45) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sg_57, R.string.sport_sg_57)
    },//双杠
    PBZC58(0x58, "planking", 0x46) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.pbzc_58, R.string.sport_pbzc_58)
    },  //平板支撑
    TB59(0x59, "marktimie", 0x47) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tb_59, R.string.sport_tb_59)
    },  //踏步
    TJ5a(0x5a, "taichi", 0x48) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tj_5a, R.string.sport_tj_5a)
    },// 太极
    ZLFS5b(0x5b, "relax", 0x49) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.zlfs_5b, R.string.sport_zlfs_5b)
    },
    WS5c(0x5c, "martialart", 0x4a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ws_5c, R.string.sport_ws_5c)
    },
    PL5d(0x5d, "stairs", 0x4b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.pl_5d, R.string.sport_pl_5d)
    },
    XXYD5e(0x5e, "leisuresports", 0x4c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.xxyd_5e, R.string.sport_xxyd_5e)
    },//休闲运动
    SYC5f(0x5f, "handtrolley", 0x4d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.syc_5f, R.string.sport_syc_5f)
    },//手拉车
    PMZJM60(0x60, "fasciatorelax", 0x4e) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.pmzjm_60, R.string.sport_pmzjm_60)
    },//筋膜放松
    FB61(0x61, "darts", 0x4f) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.fb_61, R.string.sport_fb_61)
    },//飞标
    SJ62(0x62, "shooting", 0x50) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sj_62, R.string.sport_sj_62)
    },//射击
    RD63(0x63, "judo", 0x51) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.rd_63, R.string.sport_rd_63)
    },//柔道
    BC64(0x64, "trampoline", 0x52) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bc_64, R.string.sport_bc_64)
    },//蹦床
    TG65(0x65, "hightjump", 0x53) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.tg_65, R.string.sport_tg_65)
    },//跳高
    TY66(0x66, "longjump", 0x54) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ty_66, R.string.sport_ty_66)
    },//跳远
    MBJ67(0x67, "strollingmachine", 0x55) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.mbj_67, R.string.sport_mbj_67)
    },//漫步机
    ZDSYL68(0x68, "Vo2Maxtest", 0x56) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.zdsyl_68, R.string.sport_zdsyl_68)
    },//最大摄氧量测试
    BQ69(0x69, "cricket", 0x57) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bq_69, R.string.sport_bq_69)
    },  //板球
    GLQ6A(0x6a, "rugby", 0x58) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.glq_6a, R.string.sport_glq_6a)
    },//橄榄球
    QGQ6B(0x6b, "hockey", 0x59) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.qgq_6b, R.string.sport_qgq_6b)
    },//曲棍球
    JQ6c(0x6c, "shuttlecock", 0x5a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jq_6c, R.string.sport_jq_6c)
    },//毽球
    ASZQ6d(0x6d, "Aussiefootball", 0x5b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.aszq_6d, R.string.sport_aszq_6d)
    },//澳式足球
    SQ6e(0x6e, "handball", 0x5c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sq_6e, R.string.sport_sq_6e)
    },//手球
    BLQ6f(0x6f, "bowling", 0x5d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.blq_6f, R.string.sport_blq_6f)
    },//保龄球
    BQ70(0x70, "squash", 0x5e) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bq_70, R.string.sport_bq_70)
    },//壁球
    MSGLQ71(0x71, "americanfootball", 0x5f) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.msglq_71, R.string.sport_msglq_71)
    },//美式橄榄球
    CQGQ72(0x72, "laorosse", 0x60) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.cqgq_72, R.string.sport_cqgq_72)
    },//草曲棍球
    LQ73(0x73, "softball", 0x61) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.lq_73, R.string.sport_lq_73)
    },//垒球
    PKQ74(0x74, "pickleball", 0x62) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.pkq_74, R.string.sport_pkq_74)
    },//匹克球
    BQ75(0x75, "icehockey", 0x63) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bq_75, R.string.sport_bq_75)
    },  //冰球
    BH76(0x76, "curling", 0x64) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bh_76, R.string.sport_bh_76)
    },  //冰壶
    DBHX77(0x77, "snowboarding", 0x65) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.dbhx_77, R.string.sport_dbhx_77)
    },  //单板滑雪
    GSHX78(0x78, "alpineskiing", 0x66) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.gshx_78, R.string.sport_gshx_78)
    },//高山滑雪
    XSYD79(0x79, "sportonsnow", 0x67) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.xsyd_79, R.string.sport_xsyd_79)
    },//雪上运动
    FQ7a(0x7a, "fnorkeling", 0x68) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.fq_7a, R.string.sport_fq_7a)
    },//浮潜
    TS7b(0x7b, "diving", 0x69) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ts_7b, R.string.sport_ts_7b)
    },//跳水
    /**
     * Reachable by command 0x7c or type 0x6a. typeForSport("bungeejumping") never returns its
     * type, because BJ0d is declared earlier with the same key.
     */
    BJ7c(0x7c, "bungeejumping", 0x6a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bj_7c, R.string.sport_bj_7c)
    },//蹦极
    YYP7d(0x7d, "trailrunning", 0x6b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.yyp_7d, R.string.sport_yyp_7d)
    },//越野跑
    WD7e(0x7e, "dance", 0x6c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.wd_7e, R.string.sport_wd_7e)
    },//舞蹈
    LDW7f(0x7f, "latin", 0x6d) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.ldw_7f, R.string.sport_ldw_7f)
    },  //拉丁舞
    /**
     * Type jumps from 0x6d to 0x78 while command keeps counting up by one, so the gap between
     * command and type changes from 0x12 at LDW7f to 0x08 here. modelForType for any type from
     * 0x6e to 0x77 finds nothing and returns the default res.
     */
    JW80(0x80, "streetdance", 0x78) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.jw_80, R.string.sport_jw_80)
    },  //街舞
    BL81(0x81, "barre", 0x79) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.bl_81, R.string.sport_bl_81)
    },//芭蕾
    MZW82(0x82, "folkdance", 0x7a) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.mzw_82, R.string.sport_mzw_82)
    },  //民族舞
    /**
     * Later duplicate of MLS06. It is reachable by command 0x83 or type 0x7b, but not by the sport
     * key "marathon", which MLS06 matches first.
     */
    MLS83(0x83, "marathon", 0x7b) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.sportlist_marathon, R.string.sport_mls_83)
    },  //马拉松
    /**
     * Reachable by command 0x84 or type 0x7c. Its sport key "golf" and its res repeat GEF10's, so
     * both types show the same icon and label.
     */
    GEF84(0x84, "golf", 0x7c) {
        override val res: SportTypeModel
            get() = SportTypeModel(R.mipmap.gef_10, R.string.sport_gef_84)
    },  //高尔夫

    ;

    /**
     * Default icon and label pair. HWPB04 and TS0F use it because they do not override it, and
     * modelForType returns it for unmatched types. The getter builds a new SportTypeModel on each
     * read, so two reads of res give separate objects even for the same constant.
     */
    open val res: SportTypeModel
        get() = SportTypeModel(R.mipmap.hwp_04, R.string.outrun)

    companion object {

        // The argument is a type, not a command. For example, getSportModel(0x04) matches YY08,
        // whose type is 0x04, and returns the yy_08 icon with the swiming label, not HWPB04's
        // pair, even though HWPB04's command is 0x04.
        @JvmStatic
        fun getSportModel(type: Int): SportTypeModel = modelForType(type)

        // Takes a command code, not a type. For example, getType(0x0b) finds HWQX0B and returns
        // 0x07.
        @JvmStatic
        fun getType(command: Int): Int = typeForCommand(command)

        // Returns -1 instead of a fallback type when there is no newer entry, so a negative result
        // means the type has no later duplicate.
        @JvmStatic
        fun getTypeForNew(type: Int): Int = newTypeFor(type)

        // Overload of getType that takes a text key. Matching uses Kotlin string equality, which
        // is exact and case-sensitive, so "Golf" misses and yields 0x00 while "golf" yields
        // GEF10's 0x0c. Keys with capitals, such as "Vo2Maxtest" and "Aussiefootball", must be
        // passed with that exact casing.
        @JvmStatic
        fun getType(sport: String): Int = typeForSport(sport)

        // Scans values(), which returns a fresh array of all constants on every call. The first
        // constant whose type equals the argument supplies res, and an unmatched type such as 0x70
        // or a negative value returns the default pair through HWPB04.
        fun modelForType(type: Int): SportTypeModel {
            for (e in values()) {
                if (e.type == type) return e.res
            }
            // Reached only when no constant matched. Returning HWPB04.res means an unknown type
            // still gets an icon and label rather than an error.
            return HWPB04.res
        }

        // Returns the type of the first constant with this command. Command values are unique in
        // the table, so declaration order matters only for the fallback. The comparison is on Int,
        // so a code of 0x80 or above must arrive as, for example, 128 rather than a sign-extended
        // byte value of -128; otherwise nothing matches and 0x00 comes back.
        fun typeForCommand(cmd: Int): Int {
            for (e in values()) {
                if (e.command == cmd) return e.type
            }
            return HWPB04.type
        }

        // Unlike commands, sport keys repeat ("marathon", "golf" and "bungeejumping"), so
        // declaration order decides the result and the constant with the lower command wins. A key
        // that matches no constant falls back to 0x00.
        fun typeForSport(cmd: String): Int {
            for (e in values()) {
                if (e.sport == cmd) return e.type
            }
            return HWPB04.type
        }

        // Maps an old sport type to its newer duplicate entry, or -1 if there is none
        fun newTypeFor(type: Int): Int {
            // Each branch compares the argument with an old type in turn: 0x09 gives 0x6a, 0x0c
            // gives 0x7c and 0x02 gives 0x7b. Any other value, including a type that is already
            // the newer one, gives -1.
            return when (type) {
                BJ0d.type -> BJ7c.type
                GEF10.type -> GEF84.type
                MLS06.type -> MLS83.type
                else -> -1
            }
        }
    }
}
