/*
 * Holds the app's fixed lookup data and a small points-to-level rule set, all static, with no
 * instance state. Drawable resource ids are grouped into matching low- and high-resolution tables
 * for two-image face pairs and digit images, plus background sets and head icons. Japanese and
 * English text lines are kept in separate string arrays per topic. Entries carry no keys and are
 * reached only by position, so an index has meaning only inside its own array unless two arrays
 * are built to line up. getCurrentLevel reads the stored point total and maps it through
 * getLevelForPoints, and crossesPointThreshold tests the same point boundaries so a caller can
 * tell when a change in points moves the level upward.
 */
package org.garvivo.android.pesoclock2;

import android.content.Context;
import android.net.Uri;

/**
 * Every member is public and static, so no instance is ever needed. Each table is a final
 * reference, but the array elements behind it can still be written, so a change made to any
 * element is seen by every other reader of that table for the life of the process.
 */
public class PesoClockResources {
    /**
     * Parsed once, when the class is first loaded, from a fixed string whose scheme is content and
     * whose authority is the package name; nothing in this class reads it.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://org.garvivo.android.pesoclock2");

    /**
     * Each row holds exactly two drawable ids, read as column 0 and column 1. A drawable may
     * appear in more than one row and in either column; for example, suwari_jitome is column 1 of
     * one row and column 0 of another, and naname_tekuchimoto_sita opens eight rows in a row. The
     * rows are therefore combinations, not a partition of the images. The row index is shared with
     * facePairsHiRes: row 0 here is normal_sita with normal_ue, and row 0 there is the _200 form
     * of the same two ids.
     */
    public static final int[][] facePairs = {
            { R.drawable.normal_sita, R.drawable.normal_ue },
            { R.drawable.normal_sita, R.drawable.metuburi_ue },
            { R.drawable.normal_sita, R.drawable.normal_hohozome_ue },
            { R.drawable.normal_sita, R.drawable.metuburi_hohozome_ue },
            { R.drawable.normal_sita, R.drawable.egao_ue },
            { R.drawable.normal_sita, R.drawable.egao2_ue },
            { R.drawable.normal_hohozomesita, R.drawable.normal_hohozome_ue },
            { R.drawable.normal_hohozomesita, R.drawable.egao_ue },
            { R.drawable.normal_hohozomesita, R.drawable.egao2_ue },
            { R.drawable.normal_hohozomesita, R.drawable.egao3_ue },
            { R.drawable.metuburi_sita, R.drawable.metuburi_ue },
            { R.drawable.metuburi_sita, R.drawable.metuburi_hohozome_ue },
            { R.drawable.metuburi_hohozome_sita,
                    R.drawable.metuburi_hohozome_ue },
            { R.drawable.metuburi_hohozome_sita, R.drawable.normal_hohozome_ue },
            { R.drawable.metuburi_hohozome_sita, R.drawable.egao_ue },
            { R.drawable.metuburi_hohozome_sita, R.drawable.egao2_ue },
            { R.drawable.megaten_sita, R.drawable.megaten_ue },
            { R.drawable.megaten_sita, R.drawable.megaten2_ue },
            { R.drawable.megaten_sita, R.drawable.megaten3_ue },
            { R.drawable.megaten_sita, R.drawable.megaten4_ue },
            { R.drawable.megaten2_sita, R.drawable.megaten3_ue },
            { R.drawable.megaten3_sita, R.drawable.megaten4_ue },
            { R.drawable.egao_sita, R.drawable.egao_ue },
            { R.drawable.egao_sita, R.drawable.egao2_ue },
            { R.drawable.egao_sita, R.drawable.egao3_ue },
            { R.drawable.egao2_sita, R.drawable.egao2_ue },
            { R.drawable.egao2_sita, R.drawable.egao3_ue },
            { R.drawable.egao3_sita, R.drawable.egao3_ue },

            { R.drawable.naname_normal_sita, R.drawable.naname_normal_ue },
            { R.drawable.naname_wink2_sita, R.drawable.naname_egao2_ue },
            { R.drawable.naname_egao_sita, R.drawable.naname_egao_ue },
            { R.drawable.naname_egao_sita, R.drawable.naname_egao2_ue },
            { R.drawable.naname_egao2_sita, R.drawable.naname_egao2_ue },
            { R.drawable.naname_wink_sita, R.drawable.naname_wink_ue },

            { R.drawable.suwari_normaru, R.drawable.suwari_jitome }, // すわり
            { R.drawable.suwari_normaru, R.drawable.suwari_metoji },        // すわり
            { R.drawable.suwari_normaru, R.drawable.suwari_tere },          // すわり
            { R.drawable.suwari_jitome, R.drawable.suwari_terejitome },     // すわり
            { R.drawable.suwari_metoji, R.drawable.suwari_teremetoji },     // すわり
            { R.drawable.suwari_metoji, R.drawable.suwari_namida_sita },    // すわり
            { R.drawable.suwari_megaten, R.drawable.suwari_teremegaten },   // すわり
            { R.drawable.suwari_megaten, R.drawable.suwari_namida },        // すわり
            { R.drawable.suwari_tere, R.drawable.suwari_teremetoji },       // すわり
            { R.drawable.suwari_tere, R.drawable.suwari_teresita },         // すわり
            { R.drawable.sirome_sita, R.drawable.sirome_ue },               // ペソギンの白目
            { R.drawable.niyaniya_sita, R.drawable.niyaniya_sitasita },     // ニヤニヤ
            { R.drawable.naname_akubi_sita, R.drawable.naname_akubi_ue },
            { R.drawable.naname_normal_sita, R.drawable.naname_hatena_ue },
            { R.drawable.naname_ibari_sita, R.drawable.naname_ibari_ue },
            { R.drawable.naname_usiro_sita, R.drawable.naname_usiro_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_hohozome_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_wink_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_warai_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_shouwarai_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_naki_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_naki2_ue },
            { R.drawable.naname_tekuchimoto_sita, R.drawable.naname_tekuchimoto_aki_ue },
            { R.drawable.naname_tekuchimoto_hohozome_sita, R.drawable.naname_tekuchimoto_hohozome_ue },
            { R.drawable.naname_tekuchimoto_hohozome_sita, R.drawable.naname_tekuchimoto_warai_ue },
            { R.drawable.naname_tekuchimoto_wink_sita, R.drawable.naname_tekuchimoto_wink_ue },
            { R.drawable.naname_tekuchimoto_wink_sita, R.drawable.naname_tekuchimoto_warai_ue },
            { R.drawable.naname_tekuchimoto_warai_sita, R.drawable.naname_tekuchimoto_warai_ue },
            { R.drawable.naname_tekuchimoto_shouwarai_sita, R.drawable.naname_tekuchimoto_shouwarai_ue },
            { R.drawable.naname_tekuchimoto_shouwarai_sita, R.drawable.naname_tekuchimoto_warai_ue },
            { R.drawable.naname_tekuchimoto_naki_sita, R.drawable.naname_tekuchimoto_naki_ue },
            { R.drawable.naname_tekuchimoto_naki_sita, R.drawable.naname_tekuchimoto_naki2_ue },
            { R.drawable.naname_tekuchimoto_naki2_sita, R.drawable.naname_tekuchimoto_naki2_ue },
            { R.drawable.naname_tekuchimoto_aseri_sita, R.drawable.naname_tekuchimoto_aseri_ue },
            { R.drawable.naname_tekuchimoto_aseri2_sita, R.drawable.naname_tekuchimoto_aseri2_ue },
            { R.drawable.naname_tekuchimoto_aseri2_sita, R.drawable.naname_tekuchimoto_aseri_ue },
            { R.drawable.naname_tekuchimoto_aseri2_sita, R.drawable.naname_tekuchimoto_aseri3_ue },
            { R.drawable.naname_tekuchimoto_aseri3_sita, R.drawable.naname_tekuchimoto_aseri3_ue },
            { R.drawable.naname_tekuchimoto_aki_sita, R.drawable.naname_tekuchimoto_aki_ue },
            // 手挙げ
            { R.drawable.naname_teage_sita, R.drawable.naname_teage_ue },
            { R.drawable.naname_teage_sita, R.drawable.naname_teage_naki_ue },
            { R.drawable.naname_teage_sita, R.drawable.naname_teage_naki2_ue },
            { R.drawable.naname_teage_naki_sita, R.drawable.naname_teage_naki_ue },
            { R.drawable.naname_teage_naki2_sita, R.drawable.naname_teage_naki2_ue },
            { R.drawable.naname_teage_naki2_sita, R.drawable.naname_teage_naki_ue },

            // 眼鏡
            { R.drawable.megane_normal_sita, R.drawable.megane_normal_ue },
            { R.drawable.megane_niya_sitasita, R.drawable.megane_niya_sita },
            { R.drawable.megane_megaten2_sita, R.drawable.megane_megaten_ue },
            { R.drawable.megane_metoji_sita, R.drawable.megane_normal_ue },
            { R.drawable.megane_metoji_sita, R.drawable.megane_metoji_ue },
            { R.drawable.megane_egao_sita, R.drawable.megane_egao2_ue },
            { R.drawable.megane_egao_sita, R.drawable.megane_normal_ue },

            { R.drawable.megane_naname_egao_sita, R.drawable.megane_naname_normal_ue },
            { R.drawable.megane_naname_tekuchi_aki_sita, R.drawable.megane_naname_tekuchi_aki_ue },

            { R.drawable.muf_normal_sita, R.drawable.muf_normal_ue }, // マフラー
            { R.drawable.muf_hohozome_sita, R.drawable.muf_normal_ue }, // マフラー
            { R.drawable.muf_hohozome_sita, R.drawable.muf_egao_ue }, // マフラー
            { R.drawable.muf_hohozome_sita, R.drawable.muf_egao2_ue }, // マフラー
            { R.drawable.muf_megaten3_sita, R.drawable.muf_megaten3_ue }, // マフラー
            { R.drawable.muf_metoji_sita, R.drawable.muf_normal_ue }, // マフラー
            { R.drawable.muf_metoji_sita, R.drawable.muf_metoji_ue }, // マフラー
            { R.drawable.muf_egao2_sita, R.drawable.muf_egao_ue }, // マフラー
            { R.drawable.muf_egao2_sita, R.drawable.muf_egao2_ue }, // マフラー
            { R.drawable.muf_naname_egao_sita, R.drawable.muf_naname_normal_ue }, // マフラー
    };

    /**
     * Lists the same pairs as facePairs, row for row and in the same column order, using the _200
     * drawables, so one index picks the same combination at either size. Adding, removing or
     * reordering a row in only one of the two tables shifts every later row, and from that point
     * the same index would show a different pair at the other resolution.
     */
    public static final int[][] facePairsHiRes = {
            { R.drawable.normal_sita_200, R.drawable.normal_ue_200 },
            { R.drawable.normal_sita_200, R.drawable.metuburi_ue_200 },
            { R.drawable.normal_sita_200, R.drawable.normal_hohozome_ue_200 },
            { R.drawable.normal_sita_200,
                    R.drawable.metuburi_hohozome_ue_200 },
            { R.drawable.normal_sita_200, R.drawable.egao_ue_200 },
            { R.drawable.normal_sita_200, R.drawable.egao2_ue_200 },
            { R.drawable.normal_hohozomesita_200,
                    R.drawable.normal_hohozome_ue_200 },
            { R.drawable.normal_hohozomesita_200, R.drawable.egao_ue_200 },
            { R.drawable.normal_hohozomesita_200, R.drawable.egao2_ue_200 },
            { R.drawable.normal_hohozomesita_200, R.drawable.egao3_ue_200 },
            { R.drawable.metuburi_sita_200, R.drawable.metuburi_ue_200 },
            { R.drawable.metuburi_sita_200,
                    R.drawable.metuburi_hohozome_ue_200 },
            { R.drawable.metuburi_hohozome_sita_200,
                    R.drawable.metuburi_hohozome_ue_200 },
            { R.drawable.metuburi_hohozome_sita_200,
                    R.drawable.normal_hohozome_ue_200 },
            { R.drawable.metuburi_hohozome_sita_200, R.drawable.egao_ue_200 },
            { R.drawable.metuburi_hohozome_sita_200, R.drawable.egao2_ue_200 },
            { R.drawable.megaten_sita_200, R.drawable.megaten_ue_200 },
            { R.drawable.megaten_sita_200, R.drawable.megaten2_ue_200 },
            { R.drawable.megaten_sita_200, R.drawable.megaten3_ue_200 },
            { R.drawable.megaten_sita_200, R.drawable.megaten4_ue_200 },
            { R.drawable.megaten2_sita_200, R.drawable.megaten3_ue_200 },
            { R.drawable.megaten3_sita_200, R.drawable.megaten4_ue_200 },
            { R.drawable.egao_sita_200, R.drawable.egao_ue_200 },
            { R.drawable.egao_sita_200, R.drawable.egao2_ue_200 },
            { R.drawable.egao_sita_200, R.drawable.egao3_ue_200 },
            { R.drawable.egao2_sita_200, R.drawable.egao2_ue_200 },
            { R.drawable.egao2_sita_200, R.drawable.egao3_ue_200 },
            { R.drawable.egao3_sita_200, R.drawable.egao3_ue_200 },

            { R.drawable.naname_normal_sita_200, R.drawable.naname_normal_ue_200 },
            { R.drawable.naname_wink2_sita_200, R.drawable.naname_egao2_ue_200 },
            { R.drawable.naname_egao_sita_200, R.drawable.naname_egao_ue_200 },
            { R.drawable.naname_egao_sita_200, R.drawable.naname_egao2_ue_200 },
            { R.drawable.naname_egao2_sita_200, R.drawable.naname_egao2_ue_200 },
            { R.drawable.naname_wink_sita_200, R.drawable.naname_wink_ue_200 },

            { R.drawable.suwari_normaru_200, R.drawable.suwari_jitome_200 },
            { R.drawable.suwari_normaru_200, R.drawable.suwari_metoji_200 },
            { R.drawable.suwari_normaru_200, R.drawable.suwari_tere_200 },
            { R.drawable.suwari_jitome_200,
                    R.drawable.suwari_terejitome_200 },
            { R.drawable.suwari_metoji_200,
                    R.drawable.suwari_teremetoji_200 },
            { R.drawable.suwari_metoji_200,
                    R.drawable.suwari_namida_sita_200 },
            { R.drawable.suwari_megaten_200,
                    R.drawable.suwari_teremegaten_200 },
            { R.drawable.suwari_megaten_200, R.drawable.suwari_namida_200 },
            { R.drawable.suwari_tere_200, R.drawable.suwari_teremetoji_200 },
            { R.drawable.suwari_tere_200, R.drawable.suwari_teresita_200 },

            { R.drawable.sirome_sita_200, R.drawable.sirome_ue_200 },
            { R.drawable.niyaniya_sita_200, R.drawable.niyaniya_sitasita_200 },

            { R.drawable.naname_akubi_sita_200, R.drawable.naname_akubi_ue_200 },
            { R.drawable.naname_normal_sita_200, R.drawable.naname_hatena_ue_200 },
            { R.drawable.naname_ibari_sita_200, R.drawable.naname_ibari_ue_200 },
            { R.drawable.naname_usiro_sita_200, R.drawable.naname_usiro_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_hohozome_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_wink_ue_200},
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_warai_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_shouwarai_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_naki_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_naki2_ue_200 },
            { R.drawable.naname_tekuchimoto_sita_200, R.drawable.naname_tekuchimoto_aki_ue_200},
            { R.drawable.naname_tekuchimoto_hohozome_sita_200, R.drawable.naname_tekuchimoto_hohozome_ue_200 },
            { R.drawable.naname_tekuchimoto_hohozome_sita_200, R.drawable.naname_tekuchimoto_warai_ue_200 },
            { R.drawable.naname_tekuchimoto_wink_sita_200, R.drawable.naname_tekuchimoto_wink_ue_200 },
            { R.drawable.naname_tekuchimoto_wink_sita_200, R.drawable.naname_tekuchimoto_warai_ue_200 },
            { R.drawable.naname_tekuchimoto_warai_sita_200, R.drawable.naname_tekuchimoto_warai_ue_200 },
            { R.drawable.naname_tekuchimoto_shouwarai_sita_200, R.drawable.naname_tekuchimoto_shouwarai_ue_200},
            { R.drawable.naname_tekuchimoto_shouwarai_sita_200, R.drawable.naname_tekuchimoto_warai_ue_200},
            { R.drawable.naname_tekuchimoto_naki_sita_200, R.drawable.naname_tekuchimoto_naki_ue_200},
            { R.drawable.naname_tekuchimoto_naki_sita_200, R.drawable.naname_tekuchimoto_naki2_ue_200 },
            { R.drawable.naname_tekuchimoto_naki2_sita_200, R.drawable.naname_tekuchimoto_naki2_ue_200 },
            { R.drawable.naname_tekuchimoto_aseri_sita_200, R.drawable.naname_tekuchimoto_aseri_ue_200 },
            { R.drawable.naname_tekuchimoto_aseri2_sita_200, R.drawable.naname_tekuchimoto_aseri2_ue_200},
            { R.drawable.naname_tekuchimoto_aseri2_sita_200, R.drawable.naname_tekuchimoto_aseri_ue_200},
            { R.drawable.naname_tekuchimoto_aseri2_sita_200, R.drawable.naname_tekuchimoto_aseri3_ue_200},
            { R.drawable.naname_tekuchimoto_aseri3_sita_200, R.drawable.naname_tekuchimoto_aseri3_ue_200},
            { R.drawable.naname_tekuchimoto_aki_sita_200, R.drawable.naname_tekuchimoto_aki_ue_200 },
            // 手挙げ
            { R.drawable.naname_teage_sita_200, R.drawable.naname_teage_ue_200 },
            { R.drawable.naname_teage_sita_200, R.drawable.naname_teage_naki_ue_200 },
            { R.drawable.naname_teage_sita_200, R.drawable.naname_teage_naki2_ue_200 },
            { R.drawable.naname_teage_naki_sita_200, R.drawable.naname_teage_naki_ue_200 },
            { R.drawable.naname_teage_naki2_sita_200, R.drawable.naname_teage_naki2_ue_200 },
            { R.drawable.naname_teage_naki2_sita_200, R.drawable.naname_teage_naki_ue_200 },

            // 眼鏡
            { R.drawable.megane_normal_sita_200, R.drawable.megane_normal_ue_200 },
            { R.drawable.megane_niya_sitasita_200, R.drawable.megane_niya_sita_200 },
            { R.drawable.megane_megaten2_sita_200, R.drawable.megane_megaten_ue_200 },
            { R.drawable.megane_metoji_sita_200, R.drawable.megane_normal_ue_200 },
            { R.drawable.megane_metoji_sita_200, R.drawable.megane_metoji_ue_200 },
            { R.drawable.megane_egao_sita_200, R.drawable.megane_egao2_ue_200 },
            { R.drawable.megane_egao_sita_200, R.drawable.megane_normal_ue_200 },

            { R.drawable.megane_naname_egao_sita_200, R.drawable.megane_naname_normal_ue_200 },
            { R.drawable.megane_naname_tekuchi_aki_sita_200, R.drawable.megane_naname_tekuchi_aki_ue_200 },

            { R.drawable.muf_normal_sita_200, R.drawable.muf_normal_ue_200 },
            { R.drawable.muf_hohozome_sita_200, R.drawable.muf_normal_ue_200 },
            { R.drawable.muf_hohozome_sita_200, R.drawable.muf_egao_ue_200 },
            { R.drawable.muf_hohozome_sita_200, R.drawable.muf_egao2_ue_200 },
            { R.drawable.muf_megaten3_sita_200, R.drawable.muf_megaten3_ue_200 },
            { R.drawable.muf_metoji_sita_200, R.drawable.muf_normal_ue_200 },
            { R.drawable.muf_metoji_sita_200, R.drawable.muf_metoji_ue_200 },
            { R.drawable.muf_egao2_sita_200, R.drawable.muf_egao_ue_200 },
            { R.drawable.muf_egao2_sita_200, R.drawable.muf_egao2_ue_200 },
            { R.drawable.muf_naname_egao_sita_200, R.drawable.muf_naname_normal_ue_200 },

    };

    /**
     * Eleven ids, n0 through n10, so valid indexes run from 0 to 10, and index i holds n followed
     * by i; for example, index 7 is R.drawable.n7. Any index outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] digitImages = { R.drawable.n0, R.drawable.n1,
            R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
            R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9,
            R.drawable.n10 };

    /**
     * Laid out in the same eleven slots as digitImages, so index i here is used where index i is
     * used there, across the full range 0 to 10.
     */
    public static final int[] digitImagesHiRes = { R.drawable.n0_200,
            R.drawable.n1_200, R.drawable.n2_200, R.drawable.n3_200,
            R.drawable.n4_200, R.drawable.n5_200, R.drawable.n6_200,
            R.drawable.n7_200, R.drawable.n8_200, R.drawable.n9_200,
            R.drawable.n10 };

    /**
     * Eleven rows, bg01 to bg11, each with exactly three ids in a, b, c order. A lookup needs a
     * row index from 0 to 10 and a column from 0 to 2; for example, backgroundImages[2][1] is
     * R.drawable.bg03_b.
     */
    public static final int[][] backgroundImages = {
            { R.drawable.bg01_a, R.drawable.bg01_b, R.drawable.bg01_c },
            { R.drawable.bg02_a, R.drawable.bg02_b, R.drawable.bg02_c },
            { R.drawable.bg03_a, R.drawable.bg03_b, R.drawable.bg03_c },
            { R.drawable.bg04_a, R.drawable.bg04_b, R.drawable.bg04_c },
            { R.drawable.bg05_a, R.drawable.bg05_b, R.drawable.bg05_c },
            { R.drawable.bg06_a, R.drawable.bg06_b, R.drawable.bg06_c },
            { R.drawable.bg07_a, R.drawable.bg07_b, R.drawable.bg07_c },
            { R.drawable.bg08_a, R.drawable.bg08_b, R.drawable.bg08_c },
            { R.drawable.bg09_a, R.drawable.bg09_b, R.drawable.bg09_c },
            { R.drawable.bg10_a, R.drawable.bg10_b, R.drawable.bg10_c },
            { R.drawable.bg11_a, R.drawable.bg11_b, R.drawable.bg11_c } };

    /**
     * Fourteen entries: pc_h01 to pc_h13 at indexes 0 to 12, then pc_joker at index 13. A number n
     * from 1 to 13 therefore finds pc_h with that number at index n minus 1, and only index 13
     * yields pc_joker.
     */
    public static final int[] pcHeadIcons = { // PC Head Icon
            R.drawable.pc_h01,
            R.drawable.pc_h02,
            R.drawable.pc_h03,
            R.drawable.pc_h04,
            R.drawable.pc_h05,
            R.drawable.pc_h06,
            R.drawable.pc_h07,
            R.drawable.pc_h08,
            R.drawable.pc_h09,
            R.drawable.pc_h10,
            R.drawable.pc_h11,
            R.drawable.pc_h12,
            R.drawable.pc_h13,
            R.drawable.pc_joker,
    };

    /**
     * The inline numbers give each entry's index from 0 to 60, so the list holds 61 lines.
     * englishGeneralLines runs from 0 to 61 with different content at matching numbers, so an
     * index chosen here must not be reused on the English list. Inserting a line in the middle
     * shifts every later index and leaves the inline numbers out of date.
     */
    public static final String[] japaneseGeneralLines = {
            "いいじゃない！だって、ぺそぎんだもの！"/* 0 */,
            "人生、山あり谷あり"/* 1 */, "もふもふ"/* 2 */, "ふふふっ"/* 3 */,
            "チャームポイントは足の裏"/* 4 */, "背中で語るよ"/* 5 */,
            "今の僕はまるで雨にぬれた子猫のよう…"/* 6 */, "ソファーでごろ寝"/* 7 */,
            "いいかげんさでは負けない"/* 8 */, "大好きっ"/* 9 */, "ドキドキしてきた"/* 10 */,
            "ええっ…"/* 11 */, "そ、そんなあ"/* 12 */, "ぐったり…"/* 13 */, "み、見てた？"/* 14 */,
            "散歩でもしよう"/* 15 */, "テレビテレビ"/* 16 */, "そうだ、電話！"/* 17 */,
            "もぐもぐ…"/* 18 */, "おやつ？もうないよ"/* 19 */, "迷い中"/* 20 */, "悩むなぁ～"/* 21 */,
            "ゆっくりやろうよ"/* 22 */, "おやつを食べるチャンス！"/* 23 */,
            "ちょっとびっくりした"/* 24 */, "あの歌のタイトルが思い出せない"/* 25 */,
            "どっちにしようかな…"/* 26 */, "ラッキー！"/* 27 */, "いつでも休むタイミングを探してる"/* 28 */,
            "休憩してきまーす"/* 29 */, "ふんわりした気分"/* 30 */, "のんびりしようか"/* 31 */, "むむっ！"/* 32 */,
            "て、照れる…"/* 33 */, "おやつタイム～"/* 34 */, "さて、遊ぼうか"/* 35 */, "お茶持ってくるよ"/* 36 */,
            "忙しいフリをするのにも慣れました"/* 37 */, "象が乗ってもこわれない筆箱を買いたい"/* 38 */,
            "象が乗ってもこわれないお弁当箱がほしい。"/* 39 */, "空は広いよねえ～"/* 40 */,
            "休みの日は何をしようか"/* 41 */, "ケータイの充電を忘れないでね"/* 42 */,
            "山葵（わさび）って漢字むずかしいね…"/* 43 */, "大発見！今日はいい日だ！"/* 44 */,
            "手品を覚えたいな"/* 45 */, "そろそろメールが来るかな。"/* 46 */, "バスに乗り遅れた…"/* 47 */,
            "電車で乗り過ごしたけど、平気～"/* 48 */, "歌うのは好きだよ！"/* 49 */,
            "アイスの当たり棒を集めてるんだ"/* 50 */,
            "アイスの当たり棒を集めてるんだ…いつかまとめて交換するつもり"/* 51 */, "じゃんけんで勝負だ！"/* 52 */,
            "手品を練習してるから、今度見てくれる？"/* 53 */, "丸いっ！…って言われた。"/* 54 */,
            "ふさふさなところが僕のいいところ"/* 55 */, "ゆずり合いの気持ちが大切だよね。"/* 56 */,
            "迷子になるのもお手のものなのさ"/* 57 */, "犬に吠えられたけど、うろたえなかった！"/* 58 */,
            "美味しいパン屋が出来たらしいよ。"/* 59 */, "いま何時かな？"/* 60 */};

    /**
     * Fourteen lines, while englishMorningLines has eight. The two are sized independently, so any
     * random or stored index needs the length of the array it is applied to; index 10 is valid
     * here but out of range there.
     */
    public static final String[] japaneseMorningLines = {
            "おはよう", "今日も１日よろしくね♪", "今日も１日がんばろう！",
            "ふあー", "おはよー", "おっはー", "おはようございまーす",
            "布団が恋しい…", "もうちょっと寝てようかな", "今日も一日適当にやろう！",
            "朝からぼんやり", "おはようございまふぁ～", "なかなかエンジンのかからない、朝",
            "今日は何しよう？"};

    /**
     * Fourteen lines, against ten in englishNoonLines, so as with the morning lists an index taken
     * from this array can run past the end of the English one.
     */
    public static final String[] japaneseNoonLines = { "こんにちは",
            "こんちはー", "ちわー", "よっ", "お元気ですか", "やっほい",
            "おやつを食べよう", "こんにちわー", "はろー！", "お買い物♪",
            "おやつの時間はまだ？", "休憩中～", "今日はなんだか暇だ",
            "まだまだ時間はあるね"};

    /**
     * Fourteen lines, the same count as englishDuskLines, so these two arrays, despite their
     * different names, are the pair whose lengths agree.
     */
    public static final String[] japaneseDinnerLines = {
            "もうこんな時間！", "たそがれる…", "カラスが鳴くからかーえろっ",
            "おっと、晩ご飯の材料を買って帰らねば", "夕焼け空は好き", "おうちに帰ろう",
            "また明日ー", "帰ろっか", "お月様が出てる", "今日は疲れちゃった",
            "晩ご飯、いつ食べよう", "今日は帰りが遅くなりそうだ", "お疲れ様ー", "晩ご飯どうしよう"};

    /**
     * Thirteen lines, against twelve in englishNightLines; index 12 exists only here.
     */
    public static final String[] japaneseNightLines = { "こんばんは",
            "ねむ…", "晩ご飯なんだった？", "明日の準備だ",
            "明日のおやつが楽しみ", "お布団お布団", "お風呂気持ちよかったよー",
            "そろそろ寝よっかな。早いかな？", "先に言っとく！おやすみ！", "夜は長いね",
            "いつ頃寝ようかな", "もう眠い？", "夜はこれからだ！"};

    /**
     * Seventeen lines, against fourteen in englishLateNightLines, so indexes 14 to 16 have no
     * English entry at the same position.
     */
    public static final String[] japaneseWakeUpLines = { "まだ起きてるの？",
            "おつかれさま～", "よいっぱり？", "早く寝なよー", "眠くない？",
            "眠れなくても、布団に潜る", "おやすみなさい", "もう寝るねー",
            "早く寝ないと明日がつらい", "夜食♪", "ぐぅ…", "ふぁ～",
            "むにゃ…", "こんな時間に目が覚めた", "朝はまだか", "徹夜になるかな",
            "早起きは三文の徳だから早く寝よう"};

    /**
     * The inline numbers run from 0 to 61, so the list holds 62 lines, one more than
     * japaneseGeneralLines. "It's time for snack!" appears at both 25 and 35. Each copy is its own
     * element, so it counts twice toward the length, and an evenly spread pick by index returns it
     * twice as often as a single line.
     */
    public static final String[] englishGeneralLines = {
            "Be tolerant to me since I am a innocent Pesoguin."/* 0 */,
            "Life has its ups and downs."/* 1 */,
            "Ha ha ha!"/* 2 */,
            "My most attractive feature is the soles of my feet."/* 3 */,
            "You'll know what's in my mind by seeing my back."/* 4 */,
            "I look as if I were a wet kitten."/* 5 */,
            "I'm sacking out on the sofa."/* 6 */,
            "I'm more irresponsible than anyone else."/* 7 */,
            "I love you."/* 8 */,
            "My heart has started racing with excitement."/* 9 */,
            "What did you say?"/* 10 */,
            "Oh, no!"/* 11 */,
            "I'm dead tired."/* 12 */,
            "Were you looking at me?"/* 13 */,
            "I'll take a relaxing walk."/* 14 */,
            "I'll watch TV!"/* 15 */,
            "Oh.  I'll call my friend."/* 16 */,
            "Chomp-chomp."/* 17 */,
            "Do you want some smack?  Sorry for you but nothing is left."/* 18 */,
            "I'm lost."/* 19 */,
            "I'm worrying about it."/* 20 */,
            "I can hardly decide ..."/* 21 */,
            "Take your time."/* 22 */,
            "I want to take my time."/* 23 */,
            "Let's take our time."/* 24 */,
            "It's time for snack!"/* 25 */,
            "I'm a little surprised."/* 26 */,
            "I can't remember the title of the song."/* 27 */,
            "Which shall I take?"/* 28 */,
            "I'm in luck!"/* 29 */,
            "We will take a rest whenever the opportunity comes."/* 30 */,
            "I'm going out for a break.."/* 31 */,
            "I'm walking on air."/* 32 */,
            "I'll relax a little."/* 33 */,
            "I'm embarrassed."/* 34 */,
            "It's time for snack!"/* 35 */,
            "Now I'll disport myself."/* 36 */,
            "I'll make tea for myself."/* 37 */,
            "I've got used to pretending to be busy."/* 38 */,
            "I want to buy a pencil case hard enough not to be crashed by an elephant."/* 39 */,
            "I want a lunchbox hard enough not to be crashed by an elephant."/* 40 */,
            "The sky goes on forever."/* 41 */,
            "What shall I do on my holidays?"/* 42 */,
            "Don't forget to charge your phone battery."/* 43 */,
            "The Chinese character for wasabi or Japanese horse radish is difficult."/* 44 */,
            "I've made a great discovery. This really makes my day!"/* 45 */,
            "I want to master  some magic tricks."/* 46 */,
            "I may receive an e-mail soon."/* 47 */,
            "I've missed a bus."/* 48 */,
            "I've missed my station, but I don't care."/* 49 */,
            "I like to sing."/* 50 */,
            "I'm collecting hit popsicle sticks."/* 51 */,
            "I'm collecting hit popsicle sticks. I'm going to exchange all of them for ice lollypops some day."/* 52 */,
            "Let's use rock-scissors-paper to decide victory or defeat. "/* 53 */,
            "I'm practicing magic tricks. Will you come and see them some day?"/* 54 */,
            "They say I'm stubby."/* 55 */,
            "The flowing coat is my trademark."/* 56 */,
            "Let's attach importance to the spirit of compromise."/* 57 */,
            "I dare say that I'm an expert at getting lost."/* 58 */,
            "A dog barked at me, but I wasn't upset by it."/* 59 */,
            "It seems that delicious bread has just been baked."/* 60 */,
            "What time is it now?"/* 61 */ };

    /**
     * Eight lines. The second ends in two spaces, which are part of the stored value and will be
     * drawn or measured along with the text.
     */
    public static final String[] englishMorningLines = {
            "Good morning.",
            "I'm going to do my routine work as usual.  ",
            "I wish I could go back to bed.",
            "I think I would stay in bed a little longer.",
            "I'll slob about today, too.",
            "I have a foggy brain this morning.",
            "I'm low on energy this morning.",
            "What shall I do today?" };

    /**
     * Ten lines. The comma after the last string adds no element, because a Java array initializer
     * allows a trailing comma, so the length stays ten.
     */
    public static final String[] englishNoonLines = { "Hello there!",
            "Hello, my dear!", "Hi!", "How are you?",
            "I'll have some snack.", "Shopping is fun.",
            "Isn't it time for snack yet?", "I'm resting.",
            "I'm bored to death today!",
            "We still have plenty of time left.", };

    /**
     * Fourteen lines, the same length as japaneseDinnerLines. Several entries, such as the
     * twelfth, carry trailing spaces that stay in the value.
     */
    public static final String[] englishDuskLines = {
            "Is that the time?", "It's twilight hour.",
            "Since birds are flying home, I'd better go home.",
            "Oops!  I must pick up food for dinner on my way home.",
            "The sunset is lovely.",
            "I'm going home.",
            "See you tomorrow.",
            "Should I go home now?",
            "The moon is looking at me.",
            "Somehow I'm very tired today.",
            "What time shall I have dinner?",
            "I'm likely to get home late today. ",
            "Have a nice evening.",
            "What shall I have for dinner?"};

    /**
     * Twelve lines, one fewer than japaneseNightLines, so index 12 is out of range here.
     */
    public static final String[] englishNightLines = { "I'm sleepy.",
            "Good evening.", "What did you have for dinner?",
            "I'm going to prepare for tomorrow.",
            "I get excited to think about tomorrow's snack.",
            "I'm ready to go to bed.",
            "I'm feeling refreshed after having a bath.",
            "Good night in advance.", "The night seems to be long to me.",
            "When shall I go to bed?",
            "Are you sleepy now?",
            "The night has just started."};

    /**
     * Fourteen lines. The last string embeds double quotes through backslash escapes, so the value
     * itself contains the quote characters.
     */
    public static final String[] englishLateNightLines = {
            "Are you still sitting up?",
            "Are you a night owl?",
            "I think you should go to bed now.",
            "Aren't you sleepy?",
            "I think it's better for you to lie on the bed with your eyes closed even if you can't fall asleep soon.",
            "Good night.",
            "I'm going to bed.",
            "Unless I go to bed early, I'll be under the weather tomorrow morning.",
            "A midnight snack!",
            "zzz, zzz･･･",
            "I wonder why I've woken up this early!",
            "Has the dawn break?",
            "Have you ever worked through the night?",
            "I'll go to bed early. You know the saying; \"the early bird catches the worm.\"" };

    /**
     * Twenty-six lines, the same count as englishJuiceLines. Some strings repeat (for example, the
     * second and sixth entries are identical), and each repeat is a separate element that raises
     * its share of any evenly spread pick.
     */
    public static final String[] japaneseJuiceLines = { "とても美味しい♪",
            "おいしい", "ありがとう", "よく冷えてる", "すっごく美味しい♪",
            "おいしい", "ありがとう", "よく冷えてるね", "のどがかわいていたから美味しい♪",
            "うん！おいしい♪", "うまい！もう1杯！", "ちょっとこぼれた！",
            "もっと飲みたいな", "んぐっ！", "のどがかわいてたんだよね",
            "これおいしくない？", "もっとたくさん飲みたい", "美味っ",
            "しあわせ～", "ごくごく…ぷはっ！", "飲んでる時に笑わせないでね",
            "マイルド", "低脂肪？", "つめたー！", "飲む？", "ごちそうさまでした"
                                                                               };

    /**
     * Thirty-two lines, while englishJuiceMoreLines has thirty-one. The last index, 31, exists
     * only here, so a shared index must be bounded by the shorter of the two.
     */
    public static final String[] japaneseJuiceMoreLines = { "とても美味しい♪",
            "100%ジュース♪", "たまにはコーラも飲んでみたい", "やっぱりみかんジュースが一番！",
            "・・・・・・・・・・・", "おいしい", "ありがとう", "チュー",
            "美味っ", "よく冷えてる", "ちょっとぬるい･･･かな",
            "ジュースをくれてありがとう", "ジュースをありがとうございます", "しあわせ～", "いただきます♪",
            "デリシャス", "みかんジュース？オレンジジュース？",
            "のどがかわいていたから美味しい♪", "うん！おいしい♪",
            "ちょっとこぼれた！",
            "すっぱい！",
            "こののどごし！",
            "すっぱいなー",
            "この酸味！",
            "もっと飲みたいな",
            "んぐっ！",
            "のどがかわいてたんだよね",
            "おいしいね～",
            "これおいしくない？",
            "もっとたくさん飲みたい",
            "うまい！もう1杯！",
            "ごちそうさまでした"};

    /**
     * Fifteen lines, matching englishDangoLines in length. One string appears at both index 9 and
     * index 13, and each counts as its own element.
     */
    public static final String[] japaneseDangoLines = { "とても美味しい♪",
            "おいしい", "ありがとう", "もぐもぐ・・・", "美味ッ！",
            "はむはむ・・・", "むぐむぐ・・・", "パクパク・・・",
            "しあわせ～", "いただきます♪", "デリシャス",
            "これおいしくない？", "生きるは食べる！", "いただきます♪",
            "むぐっ"};

    /**
     * Forty-nine lines, as many as englishRiceBallLines, so any index from 0 to 48 is valid on
     * both lists.
     */
    public static final String[] japaneseRiceBallLines = { "新米はおいしい",
            "具はうめぼしに限る！", "おいしい", "ありがとう",
            "もぐもぐ・・・", "綺麗な三角形にまとめあげ・・・デリシャス",
            "硬すぎず　かといってシャリがバラけない・・・", "絶妙な握り・・・まさにデリシャス！",
            "美味ッ！", "はむはむ・・・", "むぐむぐ・・・",
            "パクパク・・・", "・・・梅だ", "・・・シャケだ",
            "・・・昆布だ", "・・・タラコだ", "・・・ツナだ",
            "・・・明太子だ", "海苔がパリパリッ♪", "しっとり風味♪",
            "あっ・・・梅", "あっ・・・シャケ", "あっ・・・昆布",
            "あっ・・・タラコ", "あっ・・・ツナ", "あっ・・・明太子",
            "おにぎり？おむすび？にぎりめし？", "しあわせ～", "生きるは食べる！",
            "いただきます♪", "むぐっ", "おなかすいてたから美味しい♪",
            "ハラが減ってはなんとやら", "悪魔的にうまい", "ふるさとの味がする",
            "あ、まだあたたかい", "冷えても美味しい", "なかなか美味しい！",
            "いつもありがとう", "んぐっ！", "もう一個ください",
            "もっと食べたい", "のりがパリパリ", "自分でもにぎるよ",
            "おにぎり～", "おっにっぎっり～♪", "おなかすいてたんだ",
            "おにぎり大好き！", "うまい！もう一個！"
                                                                               };

    /**
     * Twenty-six lines, against eighteen in englishTeaLines, so indexes 18 to 25 have no English
     * entry at all.
     */
    public static final String[] japaneseTeaLines = { "ずず・・・",
            "ほっとする", "お茶をありがとう", "おちつく",
            "熱っ・・・", "ちょっとぬるいかな･･･", "心まで温まる",
            "あちちっ！", "ふ～", "ふーふー！", "ほっ･･･",
            "ふー、もう一杯～", "うむ･･･", "うまいっ", "お茶はいいな～",
            "このお茶はどこ産？", "お茶淹れるのが上手い人が好き！", "あったかー", "ちょっと一息･･･",
            "わーい、お茶だー", "お茶菓子が欲しいな", "渋っ！", "休憩・・・",
            "ほっ、おちついた", "まったり・・・", "ふぅ"
                                                                     };

    /**
     * Twenty-six lines, the same count as japaneseJuiceLines. The first four strings repeat at
     * indexes 4 to 7, so each of them is twice as likely under an evenly spread pick.
     */
    public static final String[] englishJuiceLines = { "It tastes wonderful.",
            "It tastes good.", "Thank you.", "It's well chilled.",
            "It tastes wonderful.", "It tastes good.", "Thank you.",
            "It's well chilled.", "It tastes very good because I am thirsty.",
            "Yes, it's very good.", "Wonderfully delicious!  Can I have another juice?",
            "Oops!  I spilled a little.", "I'd like to drink some more.",
            "Wow!", "You were so thirsty, weren't you?", "Isn't this tasty?",
            "I'd like to drink much more.", "It tastes delicious.",
            "I'm so happy!", "Gulp, gulp ･･･", "Don't make me laugh while drinking.",
            "It's good!", "Is it low-fat milk?", "How cool!",
            "Would you like to drink milk?", "Thank you for the delicious milk."
        };

    /**
     * Thirty-one lines, one fewer than japaneseJuiceMoreLines. "Thank you for this juice." sits at
     * both index 10 and index 11 as two separate elements.
     */
    public static final String[] englishJuiceMoreLines = { "It tastes wonderful.",
            "100% pure juice.", "I'd like coke once in a while.",
            "Orange juice is the best after all.", "It tastes good.",
            "Thank you.", "Suck.", "It tastes delicious.",
            "It's well chilled.", "It's lukewarm ・・・a little.", "Thank you for this juice.",
            "Thank you for this juice.", "I'm so happy!", "I'll have it.",
            "It' delicious !", "Orange juice?", "It tastes very good because I am thirsty.",
            "Yes, it's very good.", "Oops!  I spilled a little.", "It tastes sour!",
            "How smoothly this goes down the throat!", "This tastes very sour.",
            "I like this sourness.", "I'd like to drink some more.",
            "Wow!", "You were so thirsty, weren't you?", "How tasty this is!",
            "Isn't this tasty?", "I'd like to drink much more.",
            "Wonderfully delicious!  Can I have another juice?",
            "Thank you for the delicious juice!"
        };

    /**
     * Fifteen lines, matching japaneseDangoLines. "Chomp-chomp." fills five of them (indexes 3, 5,
     * 6, 7 and 14), so it makes up a third of the list.
     */
    public static final String[] englishDangoLines = { "It tastes wonderful.",
            "It tastes good.", "Thank you.", "Chomp-chomp.",
            "Delicious!", "Chomp-chomp.", "Chomp-chomp.",
            "Chomp-chomp.", "I'm so happy!", "I'll have it.",
            "It's delicious!", "Isn't this tasty?", "To live is to eat.",
            "I'll have it.", "Chomp-chomp."
        };

    /**
     * Forty-nine lines, matching japaneseRiceBallLines. Several strings end in spaces, and some
     * contain double spaces inside; both are kept exactly as written in the value.
     */
    public static final String[] englishRiceBallLines = { "Newly harvested rice tastes better.",
            "I like pickled plum in my rice ball.", "It tastes good.",
            "Thank you.", "Chomp-chomp.", "I'll make a rice ball in a triangular shape.",
            "Not too hard, not too soft.  ", "Nice pressing!  So delicious!",
            "Delicious!  ", "Chomp-chomp.", "Chomp-chomp.",
            "Chomp-chomp.", "Wow, pickled plum! ", "Wow, broiled salmon!",
            "Wow, seaweed!", "Wow, cod  roe!", "Wow, tuna!  ",
            "Wow, Mentaiko, cod roe preserved in salt and red pepper!", "This dried seaweed is very crispy.",
            "This dried seaweed is moist.", "Mmm.  Pickled plum.  ", "Mmm.  Broiled salmon",
            "Mmm.  Seaweed.", "Mmm.  Cod  roe.", "Mmm.  Tuna.  ",
            "Mmm.  Mentaiko, cod roe preserved in salt and red pepper.", "Is a rice ball Onigiri, Omusubi, or Nigirimeshi in Japanese? ",
            "I'm happy.", "To live is to eat.", "I'll have it.",
            "Chomp-chomp.", "It tastes so good since I'm very hungry.",
            "You can't fight on an empty stomach.", "It's awfully tasty.",
            "This is homemade taste.", "It's still hot.", "It tastes good though it's not hot any more.", "It's pretty good.", "You are always kind to me.",
            "Chomp-chomp.", "One more please.", "I'd like to have a bit more.", "The dried seaweed is very crispy.",
            "I sometimes make rice balls by myself.", "Yay!  A rice ball!", "Yay!  A rice ball!", "I'm very hungry.",
            "Rice balls are my favorite food.", "Delicious!  One more please."
        };
    /**
     * Eighteen lines, against twenty-six in japaneseTeaLines; valid indexes here stop at 17.
     */
    public static final String[] englishTeaLines = { "Slurp!",
            "I feel relaxed.", "Thank you for the tea.",
            "Very hot!", "I'm afraid this is not hot enough.", "The tea warms me to the heart.",
            "Whew!", "I'm so relieved.", "Another cup of tea, please.",
            "This is good!", "I like tea.", "Where was this tea produced?",
            "I like someone who's good at making tea.", "It's hot!",
            "Let's have a break.", "Wow!  My favorite tea!", "I want a tea cake.",
            "How bitter!"
        };

    /**
     * Derives the level from the current point total by combining the stored value with the fixed
     * ladder in getLevelForPoints. No result is cached, so repeated calls follow any change to the
     * stored points.
     */
    public static int getCurrentLevel(Context context) {
        // The singleton is fetched on every call rather than held in a field, so nothing in this
        // class can go stale between calls.
        AppPreferences prefs = AppPreferences.getInstance();
        int points = prefs.getFriendlyPoint();
        // Delegating keeps a single ladder, so this method and any direct use of getLevelForPoints
        // always agree for the same point total.
        return getLevelForPoints(context, points);
    }

    /**
     * Maps a point total onto a level through a fixed ladder of inclusive upper bounds. For
     * example, 0 and 999 give 44, 1000 gives 45, 2500 gives 46, 44999 gives 50, 45000 gives 74,
     * 89999 gives 89 and 90000 gives 99. The result depends only on points; the context argument
     * plays no part in it.
     */
    public static int getLevelForPoints(Context context, int points) {
        // Every branch below assigns a value, so this starting 0 is never returned.
        int new_level = 0;
        // Bounds are tested from lowest to highest, and the first one that holds wins. Any
        // negative total also lands in this branch and gets 44.
        if (points <= 999) {
            new_level = 44;
        } else if (points <= 2499) {
            new_level = 45;
        } else if (points <= 4999) {
            new_level = 46;
        } else if (points <= 8999) {
            new_level = 47;
        } else if (points <= 14999) {
            new_level = 48;
        } else if (points <= 29999) {
            new_level = 49;
        } else if (points <= 44999) {
            new_level = 50;
        } else if (points <= 59999) {
            // Above 44999 the level no longer climbs by one: it jumps to 74, then 80, 89 and 99.
            // Callers cannot assume that consecutive point bands give consecutive levels.
            new_level = 74;
        } else if (points <= 74999) {
            new_level = 80;
        } else if (points <= 89999) {
            new_level = 89;
        } else {
            // Everything from 90000 up to Integer.MAX_VALUE gives 99, so the ladder has no upper
            // limit on points.
            new_level = 99;
        }

        return new_level;
    }

    /**
     * Reports whether moving from oldPoints to newPoints passes upward over at least one band
     * boundary of getLevelForPoints. Each threshold here is one more than an upper bound in that
     * ladder, so the result is true exactly when the level for newPoints is higher than the level
     * for oldPoints. For example, 950 to 1200 gives true, 1200 to 2400 gives false, and 500 to
     * 50000 gives true even though several bands are crossed. Editing a bound in one method
     * without the other breaks this agreement.
     */
    public static boolean crossesPointThreshold(int oldPoints, int newPoints) {
        // Each clause tests one threshold as old below it and new at or above it. Equal values
        // therefore give false, and so does any drop in points, even one that falls back across a
        // boundary, as in 3000 to 900.
        return (oldPoints < 1000 && newPoints >= 1000) ||
            (oldPoints < 2500 && newPoints >= 2500) ||
            (oldPoints < 5000 && newPoints >= 5000) ||
            (oldPoints < 9000 && newPoints >= 9000) ||
            (oldPoints < 15000 && newPoints >= 15000) ||
            (oldPoints < 30000 && newPoints >= 30000) ||
            (oldPoints < 45000 && newPoints >= 45000) ||
            (oldPoints < 60000 && newPoints >= 60000) ||
            (oldPoints < 75000 && newPoints >= 75000) ||
            (oldPoints < 90000 && newPoints >= 90000);
    }
}
