-- procguide.db: the content database (programme and exhibitors) of one small conference.
-- build/android-resources.sh runs this file through sqlite3 and writes the database as the asset
-- parts assets/dbfiles/procguide.db.NN, which DatabaseOpenHelper.setDatabase() joins on first use.
-- Column names are read case-sensitively by name (cursor.getColumnIndex), so keep them as written.
-- Sessions and talks are linked by Z_PK; locations, sections, co-exhibitors and the user's data
-- (statuses, notes) by code, so codes stay stable across data updates.
-- Formats: ZDATE 'yyyy/MM/dd', times 'HH:mm', flags 0/1, ZTIMETABLE_FLG 1 = oral, 2 = poster.
-- Texts go into HTML templates through replaceAll: no '$' or '\', and '' rather than NULL.

PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('ja_JP');

-- Halls. No column may share a name with ZSESSIONS other than Z_PK and ZSPECIAL (joins read
-- ZSESSIONS columns unqualified); ZLX/ZLY is the map point, 0,0 = none.
CREATE TABLE ZPLACES (
    Z_PK         INTEGER PRIMARY KEY,
    ZPLACE_CODE  TEXT,
    ZHALL_JA     TEXT DEFAULT '',
    ZHALL_EN     TEXT DEFAULT '',
    ZHALL_SORT   INTEGER,
    ZPLACE_JA    TEXT DEFAULT '',
    ZPLACE_EN    TEXT DEFAULT '',
    ZLX          INTEGER NOT NULL DEFAULT 0,
    ZLY          INTEGER NOT NULL DEFAULT 0,
    ZRX          INTEGER NOT NULL DEFAULT 0,
    ZRY          INTEGER NOT NULL DEFAULT 0,
    ZSPECIAL     TEXT DEFAULT ''
);
CREATE INDEX ZPLACES_ZPLACE_CODE_INDEX ON ZPLACES (ZPLACE_CODE);

-- Sessions. ZCATEGORY_CODE names the colour timetable_bg_normal_<code>; ZSECTION1_SORT names
-- timetable_bg_normal_<n>. No ZUSER_CODE column (PresenterDao joins on it unqualified).
CREATE TABLE ZSESSIONS (
    Z_PK            INTEGER PRIMARY KEY,
    ZCODE           TEXT NOT NULL,
    ZCATEGORY_CODE  TEXT NOT NULL,
    ZCATEGORY_JA    TEXT DEFAULT '',
    ZCATEGORY_EN    TEXT DEFAULT '',
    ZCATEGORY_SORT  INTEGER,
    ZDATE           TEXT NOT NULL,
    ZSTARTTIME      TEXT NOT NULL,
    ZENDTIME        TEXT NOT NULL,
    ZPLACE          INTEGER NOT NULL REFERENCES ZPLACES (Z_PK),
    ZSECTION1_JA    TEXT DEFAULT '',
    ZSECTION1_EN    TEXT DEFAULT '',
    ZSECTION1_SORT  INTEGER,
    ZSECTION2_JA    TEXT DEFAULT '',
    ZSECTION2_EN    TEXT DEFAULT '',
    ZSECTION2_SORT  INTEGER,
    ZTITLE_JA       TEXT DEFAULT '',
    ZTITLE_EN       TEXT DEFAULT '',
    ZPRESENTER_JA   TEXT DEFAULT '',
    ZPRESENTER_EN   TEXT DEFAULT '',
    ZOTHER_JA       TEXT DEFAULT '',
    ZOTHER_EN       TEXT DEFAULT '',
    ZSORT           INTEGER,
    ZLOCALE         TEXT DEFAULT 'ja',
    ZSUBTITLE_JA    TEXT DEFAULT '',
    ZSUBTITLE_EN    TEXT DEFAULT '',
    ZLIST_OTHER_JA  TEXT DEFAULT '',
    ZLIST_OTHER_EN  TEXT DEFAULT '',
    ZTIMETABLE_FLG  INTEGER NOT NULL DEFAULT 0,
    ZWITHDRAW_FLG   INTEGER NOT NULL DEFAULT 0,
    ZSPECIAL        TEXT DEFAULT ''
);
CREATE UNIQUE INDEX ZSESSIONS_ZCODE_INDEX ON ZSESSIONS (ZCODE);
CREATE INDEX ZSESSIONS_ZDATE_INDEX ON ZSESSIONS (ZDATE, ZSTARTTIME);
CREATE INDEX ZSESSIONS_ZPLACE_INDEX ON ZSESSIONS (ZPLACE);

-- Talks. ZCLASSIFICATION: 1-3 add a label, 9 = break. Keywords are split on '、' or ','.
-- No ZUSER_CODE or ZDATE column (queries joining ZSESSIONS use them unqualified).
CREATE TABLE ZSUBJECTS (
    Z_PK             INTEGER PRIMARY KEY,
    ZSORT            INTEGER,
    ZCODE            TEXT NOT NULL,
    ZSESSION         INTEGER NOT NULL REFERENCES ZSESSIONS (Z_PK),
    ZAFFILIATION_JA  TEXT DEFAULT '',
    ZAFFILIATION_EN  TEXT DEFAULT '',
    ZKEYWORD_JA      TEXT DEFAULT '',
    ZKEYWORD_EN      TEXT DEFAULT '',
    ZSPEAKER_JA      TEXT DEFAULT '',
    ZSPEAKER_EN      TEXT DEFAULT '',
    ZSUMMARY_JA      TEXT DEFAULT '',
    ZSUMMARY_EN      TEXT DEFAULT '',
    ZTITLE_JA        TEXT DEFAULT '',
    ZTITLE_EN        TEXT DEFAULT '',
    ZSTARTTIME       TEXT DEFAULT '',
    ZENDTIME         TEXT DEFAULT '',
    ZCLASSIFICATION  INTEGER NOT NULL DEFAULT 0,
    ZSUBTITLE_JA     TEXT DEFAULT '',
    ZSUBTITLE_EN     TEXT DEFAULT '',
    ZOTHER_JA        TEXT DEFAULT '',
    ZOTHER_EN        TEXT DEFAULT '',
    ZOUTLINE_JA      TEXT DEFAULT '',
    ZOUTLINE_EN      TEXT DEFAULT '',
    ZWITHDRAW_FLG    INTEGER NOT NULL DEFAULT 0,
    ZPDF_FLG         INTEGER NOT NULL DEFAULT 0,
    ZSPECIAL         TEXT DEFAULT ''
);
CREATE UNIQUE INDEX ZSUBJECTS_ZCODE_INDEX ON ZSUBJECTS (ZCODE);
CREATE INDEX ZSUBJECTS_ZSESSION_INDEX ON ZSUBJECTS (ZSESSION);

-- Authors of a talk. ZCLASSIFICATION is text, '1' = presenting author (marked ○).
CREATE TABLE ZAUTHORS (
    Z_PK                  INTEGER PRIMARY KEY,
    ZCLASSIFICATION       TEXT NOT NULL DEFAULT '0',
    ZSORT                 INTEGER,
    ZSUBJECT              INTEGER NOT NULL REFERENCES ZSUBJECTS (Z_PK),
    ZAFFILIATION_NUMBERS  TEXT DEFAULT '',
    ZNAME_JA              TEXT DEFAULT '',
    ZNAME_EN              TEXT DEFAULT '',
    ZUSER_CODE            TEXT
);
CREATE INDEX ZAUTHORS_ZSUBJECT_INDEX ON ZAUTHORS (ZSUBJECT);

-- Chairs and organisers of a session. ZCLASSIFICATION as in ZAUTHORS.
CREATE TABLE ZPRESENTERS (
    Z_PK              INTEGER PRIMARY KEY,
    ZCLASSIFICATION   TEXT NOT NULL DEFAULT '0',
    ZSORT             INTEGER,
    ZSESSION          INTEGER NOT NULL REFERENCES ZSESSIONS (Z_PK),
    ZNAME_JA          TEXT DEFAULT '',
    ZNAME_EN          TEXT DEFAULT '',
    ZUSER_CODE        TEXT,
    ZTITLE_JA         TEXT DEFAULT '',
    ZTITLE_EN         TEXT DEFAULT '',
    ZAFFILIATION1_JA  TEXT DEFAULT '',
    ZAFFILIATION1_EN  TEXT DEFAULT '',
    ZAFFILIATION2_JA  TEXT DEFAULT '',
    ZAFFILIATION2_EN  TEXT DEFAULT '',
    ZAFFILIATION3_JA  TEXT DEFAULT '',
    ZAFFILIATION3_EN  TEXT DEFAULT '',
    ZAFFILIATION4_JA  TEXT DEFAULT '',
    ZAFFILIATION4_EN  TEXT DEFAULT '',
    ZAFFILIATION5_JA  TEXT DEFAULT '',
    ZAFFILIATION5_EN  TEXT DEFAULT '',
    ZAFFILIATION6_JA  TEXT DEFAULT '',
    ZAFFILIATION6_EN  TEXT DEFAULT ''
);
CREATE INDEX ZPRESENTERS_ZSESSION_INDEX ON ZPRESENTERS (ZSESSION);

-- Poster board rectangles, per poster session (by session code) and per talk (by talk code).
CREATE TABLE ZPOSTERLOCATIONS (
    Z_PK           INTEGER PRIMARY KEY,
    ZSESSION_CODE  TEXT NOT NULL,
    ZLX            INTEGER NOT NULL DEFAULT 0,
    ZLY            INTEGER NOT NULL DEFAULT 0,
    ZRX            INTEGER NOT NULL DEFAULT 0,
    ZRY            INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX ZPOSTERLOCATIONS_ZSESSION_CODE_INDEX ON ZPOSTERLOCATIONS (ZSESSION_CODE);

CREATE TABLE ZSUBJECTLOCATIONS (
    Z_PK           INTEGER PRIMARY KEY,
    ZSUBJECT_CODE  TEXT NOT NULL,
    ZLX            INTEGER NOT NULL DEFAULT 0,
    ZLY            INTEGER NOT NULL DEFAULT 0,
    ZRX            INTEGER NOT NULL DEFAULT 0,
    ZRY            INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX ZSUBJECTLOCATIONS_ZSUBJECT_CODE_INDEX ON ZSUBJECTLOCATIONS (ZSUBJECT_CODE);

-- Exhibitor sections, referred to from ZEXHIBITORS.ZSECTION_CODE (comma separated, no spaces).
CREATE TABLE ZSECTIONS (
    Z_PK           INTEGER PRIMARY KEY,
    ZSECTION_SORT  INTEGER,
    ZNAME_JA       TEXT DEFAULT '',
    ZNAME_EN       TEXT DEFAULT '',
    ZSECTION_CODE  TEXT NOT NULL,
    ZSPECIAL       TEXT DEFAULT ''
);
CREATE UNIQUE INDEX ZSECTIONS_ZSECTION_CODE_INDEX ON ZSECTIONS (ZSECTION_CODE);

-- Exhibitors. ZLX/ZLY/ZRX/ZRY is the booth rectangle on the floor map; ZCOEXHIBITOR lists the
-- codes sharing a booth, the lead first.
CREATE TABLE ZEXHIBITORS (
    Z_PK                INTEGER PRIMARY KEY,
    ZCODE               TEXT NOT NULL,
    ZBOOTH_NUMBER       TEXT DEFAULT '',
    ZBOOTH_NUMBER_SORT  INTEGER,
    ZINITIAL_JA         TEXT DEFAULT '',
    ZINITIAL_JA_SORT    INTEGER,
    ZINITIAL_EN         TEXT DEFAULT '',
    ZINITIAL_EN_SORT    INTEGER,
    ZNAME_JA            TEXT DEFAULT '',
    ZNAME_JA_SORT       INTEGER,
    ZNAME_EN            TEXT DEFAULT '',
    ZNAME_EN_SORT       INTEGER,
    ZFURIGANA           TEXT DEFAULT '',
    ZURL1_JA            TEXT DEFAULT '',
    ZURL1_EN            TEXT DEFAULT '',
    ZURL2_JA            TEXT DEFAULT '',
    ZURL2_EN            TEXT DEFAULT '',
    ZZIPCODE            TEXT DEFAULT '',
    ZADDRESS_JA         TEXT DEFAULT '',
    ZADDRESS_EN         TEXT DEFAULT '',
    ZTEL                TEXT DEFAULT '',
    ZFAX                TEXT DEFAULT '',
    ZEMAIL              TEXT DEFAULT '',
    ZSUMMARY_JA         TEXT DEFAULT '',
    ZSUMMARY_EN         TEXT DEFAULT '',
    ZLX                 INTEGER NOT NULL DEFAULT 0,
    ZLY                 INTEGER NOT NULL DEFAULT 0,
    ZRX                 INTEGER NOT NULL DEFAULT 0,
    ZRY                 INTEGER NOT NULL DEFAULT 0,
    ZEXHIBITION_CODE    TEXT DEFAULT '',
    ZEXHIBITION_SORT    INTEGER,
    ZEXHIBITION_JA      TEXT DEFAULT '',
    ZEXHIBITION_EN      TEXT DEFAULT '',
    ZSECTION_CODE       TEXT DEFAULT '',
    ZZONE_SORT          INTEGER,
    ZZONE_JA            TEXT DEFAULT '',
    ZZONE_EN            TEXT DEFAULT '',
    ZCOEXHIBITOR        TEXT DEFAULT '',
    ZLOGO_URL           TEXT DEFAULT '',
    ZCONTACT_DEP_JA     TEXT DEFAULT '',
    ZCONTACT_DEP_EN     TEXT DEFAULT '',
    ZTWITTER_URL        TEXT DEFAULT '',
    ZFACEBOOK_URL       TEXT DEFAULT '',
    ZSPECIAL            TEXT DEFAULT '',
    ZWITHDRAW_FLG       INTEGER NOT NULL DEFAULT 0
);
CREATE UNIQUE INDEX ZEXHIBITORS_ZCODE_INDEX ON ZEXHIBITORS (ZCODE);

-- ---------------------------------------------------------------------------------------------
-- Sample data: 2015/03/11-12, halls A, B, C (talks) and P (posters).
-- People (ZUSER_CODE): U001 山田 太郎, U002 佐藤 花子, U003 鈴木 一郎, U004 高橋 美咲,
-- U005 田中 健, U006 伊藤 翔. Session S06 and talk S01-3 are withdrawn.

INSERT INTO ZPLACES (Z_PK, ZPLACE_CODE, ZHALL_JA, ZHALL_EN, ZHALL_SORT, ZPLACE_JA, ZPLACE_EN, ZLX, ZLY, ZRX, ZRY) VALUES
 (1, 'A', 'A会場', 'Hall A', 1, '本館 101', 'Main Bldg. 101', 120, 140, 220, 200),
 (2, 'B', 'B会場', 'Hall B', 2, '本館 201', 'Main Bldg. 201', 320, 140, 420, 200),
 (3, 'P', 'P会場', 'Hall P', 4, '体育館', 'Gymnasium', 260, 380, 460, 480),
 (4, 'C', 'C会場', 'Hall C', 3, '西館 301', 'West Bldg. 301', 520, 140, 620, 200);

INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZCATEGORY_CODE, ZCATEGORY_JA, ZCATEGORY_EN, ZCATEGORY_SORT,
 ZDATE, ZSTARTTIME, ZENDTIME, ZPLACE, ZSECTION1_JA, ZSECTION1_EN, ZSECTION1_SORT, ZSECTION2_JA, ZSECTION2_EN, ZSECTION2_SORT,
 ZTITLE_JA, ZTITLE_EN, ZPRESENTER_JA, ZPRESENTER_EN, ZSORT, ZTIMETABLE_FLG, ZWITHDRAW_FLG) VALUES
 (1, 'S01', 'blue', '一般講演', 'Oral', 1, '2015/03/11', '09:30', '11:30', 2, '物理', 'Physics', 1, '物性', 'Condensed Matter', 1,
  '超伝導薄膜', 'Superconducting Thin Films', '田中 健（名古屋大学）', 'Ken Tanaka (Nagoya Univ.)', 1, 1, 0),
 (2, 'S02', 'blue', '一般講演', 'Oral', 1, '2015/03/11', '09:30', '11:30', 1, '物理', 'Physics', 1, '光学', 'Optics', 2,
  'レーザー分光', 'Laser Spectroscopy', '伊藤 翔（九州大学）', 'Sho Ito (Kyushu Univ.)', 2, 1, 0),
 (3, 'S03', 'green', 'シンポジウム', 'Symposium', 2, '2015/03/11', '13:00', '15:00', 1, '化学', 'Chemistry', 2, '有機', 'Organic', 3,
  '次世代の有機材料', 'Next-Generation Organic Materials', '山田 太郎（東京大学）、佐藤 花子（京都大学）', 'Taro Yamada (Univ. Tokyo), Hanako Sato (Kyoto Univ.)', 3, 1, 0),
 (4, 'S04', 'orange', 'ポスター', 'Poster', 3, '2015/03/11', '13:00', '16:00', 3, '物理', 'Physics', 1, '物性', 'Condensed Matter', 1,
  'ポスターセッション 1', 'Poster Session 1', '', '', 4, 2, 0),
 (5, 'S05', 'blue', '一般講演', 'Oral', 1, '2015/03/12', '09:30', '11:30', 4, '化学', 'Chemistry', 2, '有機', 'Organic', 3,
  '有機合成', 'Organic Synthesis', '高橋 美咲（東北大学）', 'Misaki Takahashi (Tohoku Univ.)', 5, 1, 0),
 (6, 'S06', 'green', 'シンポジウム', 'Symposium', 2, '2015/03/12', '13:00', '15:00', 2, '物理', 'Physics', 1, '光学', 'Optics', 2,
  '量子光学の展望', 'Perspectives in Quantum Optics', '鈴木 一郎（大阪大学）', 'Ichiro Suzuki (Osaka Univ.)', 6, 1, 1),
 (7, 'S07', 'orange', 'ポスター', 'Poster', 3, '2015/03/12', '13:00', '16:00', 3, '化学', 'Chemistry', 2, '有機', 'Organic', 3,
  'ポスターセッション 2', 'Poster Session 2', '', '', 7, 2, 0),
 (8, 'S08', 'blue', '一般講演', 'Oral', 1, '2015/03/12', '15:30', '17:00', 1, '物理', 'Physics', 1, '物性', 'Condensed Matter', 1,
  '磁性', 'Magnetism', '田中 健（名古屋大学）', 'Ken Tanaka (Nagoya Univ.)', 8, 1, 0);

INSERT INTO ZSUBJECTS (Z_PK, ZSORT, ZCODE, ZSESSION, ZTITLE_JA, ZTITLE_EN, ZSPEAKER_JA, ZSPEAKER_EN,
 ZAFFILIATION_JA, ZAFFILIATION_EN, ZKEYWORD_JA, ZKEYWORD_EN, ZSUMMARY_JA, ZSUMMARY_EN, ZSTARTTIME, ZENDTIME, ZCLASSIFICATION, ZWITHDRAW_FLG) VALUES
 (1, 1, 'S01-1', 1, '銅酸化物薄膜の超伝導', 'Superconductivity in cuprate thin films', '山田 太郎、佐藤 花子', 'Taro Yamada, Hanako Sato',
  '東京大学、京都大学', 'Univ. Tokyo, Kyoto Univ.', '超伝導、薄膜', 'superconductivity,thin film',
  '分子線エピタキシーで作製した薄膜の転移温度を調べた。', 'We studied the transition temperature of films grown by molecular beam epitaxy.', '09:30', '09:50', 1, 0),
 (2, 2, 'S01-2', 1, '鉄系超伝導体の圧力効果', 'Pressure effects in iron-based superconductors', '鈴木 一郎', 'Ichiro Suzuki',
  '大阪大学', 'Osaka Univ.', '超伝導、高圧', 'superconductivity,high pressure',
  '10 GPa までの圧力下で電気抵抗を測定した。', 'We measured the resistivity under pressures up to 10 GPa.', '09:50', '10:10', 0, 0),
 (3, 3, 'S01-3', 1, '界面超伝導の観測', 'Observation of interface superconductivity', '高橋 美咲', 'Misaki Takahashi',
  '東北大学', 'Tohoku Univ.', '超伝導、界面', 'superconductivity,interface',
  '酸化物界面に現れる超伝導を報告する。', 'We report superconductivity at an oxide interface.', '10:10', '10:30', 0, 1),
 (4, 1, 'S02-1', 2, '超高速レーザー分光', 'Ultrafast laser spectroscopy', '佐藤 花子', 'Hanako Sato',
  '京都大学', 'Kyoto Univ.', 'レーザー、分光', 'laser,spectroscopy',
  'フェムト秒パルスによる励起状態の観測。', 'Observing excited states with femtosecond pulses.', '09:30', '09:50', 0, 0),
 (5, 2, 'S02-2', 2, 'テラヘルツ分光', 'Terahertz spectroscopy', '田中 健', 'Ken Tanaka',
  '名古屋大学', 'Nagoya Univ.', '分光、テラヘルツ', 'spectroscopy,terahertz',
  '半導体のキャリア応答をテラヘルツ波で測った。', 'Carrier dynamics in semiconductors probed by terahertz waves.', '09:50', '10:10', 0, 0),
 (6, 1, 'S03-1', 3, '有機半導体の設計', 'Design of organic semiconductors', '山田 太郎、高橋 美咲', 'Taro Yamada, Misaki Takahashi',
  '東京大学、東北大学', 'Univ. Tokyo, Tohoku Univ.', '有機半導体', 'organic semiconductor',
  '高移動度材料の分子設計指針。', 'Guidelines for designing high-mobility molecules.', '13:00', '13:40', 2, 0),
 (7, 2, 'S03-2', 3, '有機太陽電池', 'Organic solar cells', '伊藤 翔', 'Sho Ito',
  '九州大学', 'Kyushu Univ.', '有機半導体、太陽電池', 'organic semiconductor,solar cell',
  '変換効率を高める界面の制御。', 'Controlling interfaces for higher efficiency.', '13:40', '14:20', 0, 0),
 (8, 1, 'S04-P1', 4, '薄膜の磁気輸送', 'Magnetotransport in thin films', '高橋 美咲', 'Misaki Takahashi',
  '東北大学', 'Tohoku Univ.', '薄膜、磁性', 'thin film,magnetism',
  '強磁性薄膜の異常ホール効果。', 'Anomalous Hall effect in ferromagnetic films.', '13:00', '16:00', 0, 0),
 (9, 2, 'S04-P2', 4, '超伝導線材の評価', 'Characterising superconducting wires', '鈴木 一郎', 'Ichiro Suzuki',
  '大阪大学', 'Osaka Univ.', '超伝導、線材', 'superconductivity,wire',
  '臨界電流の磁場依存性を評価した。', 'Field dependence of the critical current.', '13:00', '16:00', 0, 0),
 (10, 1, 'S05-1', 5, '不斉触媒反応', 'Asymmetric catalysis', '佐藤 花子', 'Hanako Sato',
  '京都大学', 'Kyoto Univ.', '触媒、有機合成', 'catalysis,organic synthesis',
  '新しいキラル配位子の開発。', 'Development of new chiral ligands.', '09:30', '09:50', 0, 0),
 (11, 2, 'S05-2', 5, '高分子の精密合成', 'Precision polymer synthesis', '田中 健', 'Ken Tanaka',
  '名古屋大学', 'Nagoya Univ.', '高分子、有機合成', 'polymer,organic synthesis',
  'リビング重合による分子量の制御。', 'Controlling molecular weight by living polymerisation.', '09:50', '10:10', 0, 0),
 (12, 1, 'S06-1', 6, '量子もつれ光源', 'Entangled photon sources', '伊藤 翔', 'Sho Ito',
  '九州大学', 'Kyushu Univ.', '量子光学', 'quantum optics',
  '高輝度なもつれ光子対の生成。', 'Generating bright entangled photon pairs.', '13:00', '13:40', 0, 0),
 (13, 1, 'S07-P1', 7, '有機結晶の成長', 'Growth of organic crystals', '山田 太郎', 'Taro Yamada',
  '東京大学', 'Univ. Tokyo', '有機半導体、結晶成長', 'organic semiconductor,crystal growth',
  '溶液法による単結晶の成長。', 'Growing single crystals from solution.', '13:00', '16:00', 0, 0),
 (14, 2, 'S07-P2', 7, '分子触媒の計算', 'Computational study of molecular catalysts', '高橋 美咲', 'Misaki Takahashi',
  '東北大学', 'Tohoku Univ.', '触媒、計算', 'catalysis,computation',
  '密度汎関数法による反応経路の解析。', 'Reaction paths analysed by density functional theory.', '13:00', '16:00', 0, 0),
 (15, 1, 'S08-1', 8, 'スピン流の生成', 'Generation of spin currents', '鈴木 一郎', 'Ichiro Suzuki',
  '大阪大学', 'Osaka Univ.', '磁性、スピン', 'magnetism,spin',
  'スピンホール効果によるスピン流の生成。', 'Spin currents from the spin Hall effect.', '15:30', '15:50', 0, 0),
 (16, 2, 'S08-2', 8, '磁気スキルミオン', 'Magnetic skyrmions', '伊藤 翔', 'Sho Ito',
  '九州大学', 'Kyushu Univ.', '磁性、薄膜', 'magnetism,thin film',
  '薄膜中のスキルミオンの電流駆動。', 'Current-driven skyrmions in thin films.', '15:50', '16:10', 0, 0);

INSERT INTO ZAUTHORS (Z_PK, ZSUBJECT, ZSORT, ZCLASSIFICATION, ZNAME_JA, ZNAME_EN, ZAFFILIATION_NUMBERS, ZUSER_CODE) VALUES
 (1, 1, 1, '1', '山田 太郎', 'Taro Yamada', '1', 'U001'),
 (2, 1, 2, '0', '佐藤 花子', 'Hanako Sato', '2', 'U002'),
 (3, 2, 1, '1', '鈴木 一郎', 'Ichiro Suzuki', '1', 'U003'),
 (4, 3, 1, '1', '高橋 美咲', 'Misaki Takahashi', '1', 'U004'),
 (5, 4, 1, '1', '佐藤 花子', 'Hanako Sato', '1', 'U002'),
 (6, 5, 1, '1', '田中 健', 'Ken Tanaka', '1', 'U005'),
 (7, 6, 1, '1', '山田 太郎', 'Taro Yamada', '1', 'U001'),
 (8, 6, 2, '0', '高橋 美咲', 'Misaki Takahashi', '2', 'U004'),
 (9, 7, 1, '1', '伊藤 翔', 'Sho Ito', '1', 'U006'),
 (10, 8, 1, '1', '高橋 美咲', 'Misaki Takahashi', '1', 'U004'),
 (11, 9, 1, '1', '鈴木 一郎', 'Ichiro Suzuki', '1', 'U003'),
 (12, 10, 1, '1', '佐藤 花子', 'Hanako Sato', '1', 'U002'),
 (13, 11, 1, '1', '田中 健', 'Ken Tanaka', '1', 'U005'),
 (14, 12, 1, '1', '伊藤 翔', 'Sho Ito', '1', 'U006'),
 (15, 13, 1, '1', '山田 太郎', 'Taro Yamada', '1', 'U001'),
 (16, 14, 1, '1', '高橋 美咲', 'Misaki Takahashi', '1', 'U004'),
 (17, 15, 1, '1', '鈴木 一郎', 'Ichiro Suzuki', '1', 'U003'),
 (18, 16, 1, '1', '伊藤 翔', 'Sho Ito', '1', 'U006');

INSERT INTO ZPRESENTERS (Z_PK, ZSESSION, ZSORT, ZCLASSIFICATION, ZNAME_JA, ZNAME_EN, ZUSER_CODE, ZTITLE_JA, ZTITLE_EN, ZAFFILIATION1_JA, ZAFFILIATION1_EN) VALUES
 (1, 1, 1, '1', '田中 健', 'Ken Tanaka', 'U005', '座長', 'Chair', '名古屋大学', 'Nagoya Univ.'),
 (2, 2, 1, '1', '伊藤 翔', 'Sho Ito', 'U006', '座長', 'Chair', '九州大学', 'Kyushu Univ.'),
 (3, 3, 1, '1', '山田 太郎', 'Taro Yamada', 'U001', 'オーガナイザー', 'Organiser', '東京大学', 'Univ. Tokyo'),
 (4, 3, 2, '0', '佐藤 花子', 'Hanako Sato', 'U002', 'オーガナイザー', 'Organiser', '京都大学', 'Kyoto Univ.'),
 (5, 5, 1, '1', '高橋 美咲', 'Misaki Takahashi', 'U004', '座長', 'Chair', '東北大学', 'Tohoku Univ.'),
 (6, 6, 1, '1', '鈴木 一郎', 'Ichiro Suzuki', 'U003', '座長', 'Chair', '大阪大学', 'Osaka Univ.'),
 (7, 8, 1, '1', '田中 健', 'Ken Tanaka', 'U005', '座長', 'Chair', '名古屋大学', 'Nagoya Univ.');

INSERT INTO ZPOSTERLOCATIONS (Z_PK, ZSESSION_CODE, ZLX, ZLY, ZRX, ZRY) VALUES
 (1, 'S04', 270, 390, 450, 430),
 (2, 'S07', 270, 440, 450, 470);

INSERT INTO ZSUBJECTLOCATIONS (Z_PK, ZSUBJECT_CODE, ZLX, ZLY, ZRX, ZRY) VALUES
 (1, 'S04-P1', 270, 390, 350, 430),
 (2, 'S04-P2', 370, 390, 450, 430),
 (3, 'S07-P1', 270, 440, 350, 470),
 (4, 'S07-P2', 370, 440, 450, 470),
 (5, 'S03-1', 120, 140, 220, 200);

INSERT INTO ZSECTIONS (Z_PK, ZSECTION_SORT, ZNAME_JA, ZNAME_EN, ZSECTION_CODE) VALUES
 (1, 1, '装置', 'Instruments', 'inst'),
 (2, 2, '材料', 'Materials', 'mat'),
 (3, 3, '書籍', 'Books', 'book');

INSERT INTO ZEXHIBITORS (Z_PK, ZCODE, ZBOOTH_NUMBER, ZBOOTH_NUMBER_SORT, ZINITIAL_JA, ZINITIAL_JA_SORT, ZINITIAL_EN, ZINITIAL_EN_SORT,
 ZNAME_JA, ZNAME_JA_SORT, ZNAME_EN, ZNAME_EN_SORT, ZFURIGANA, ZURL1_JA, ZURL1_EN, ZZIPCODE, ZADDRESS_JA, ZADDRESS_EN, ZTEL, ZEMAIL,
 ZSUMMARY_JA, ZSUMMARY_EN, ZLX, ZLY, ZRX, ZRY, ZEXHIBITION_CODE, ZEXHIBITION_SORT, ZEXHIBITION_JA, ZEXHIBITION_EN,
 ZSECTION_CODE, ZZONE_SORT, ZZONE_JA, ZZONE_EN, ZCOEXHIBITOR) VALUES
 (1, 'E01', 'A-01', 1, 'あ', 1, 'A', 1, '株式会社アルファ光学', 1, 'Alpha Optics Co., Ltd.', 1, 'あるふぁこうがく',
  'https://alpha.example/', 'https://alpha.example/en/', '100-0001', '東京都千代田区1-1', '1-1 Chiyoda, Tokyo', '03-0000-0001', 'info@alpha.example',
  '分光器とレーザーの展示。', 'Spectrometers and lasers.', 40, 40, 100, 80, 'ex1', 1, '機器展示', 'Equipment', 'inst', 1, 'Aゾーン', 'Zone A', 'E01,E02'),
 (2, 'E02', 'A-01', 2, 'は', 4, 'B', 2, 'ベータ真空株式会社', 5, 'Beta Vacuum Inc.', 2, 'べーたしんくう',
  'https://beta.example/', 'https://beta.example/en/', '530-0001', '大阪府大阪市北区2-2', '2-2 Kita, Osaka', '06-0000-0002', 'info@beta.example',
  '真空ポンプと薄膜材料。', 'Vacuum pumps and thin-film materials.', 40, 40, 100, 80, 'ex1', 1, '機器展示', 'Equipment', 'inst,mat', 1, 'Aゾーン', 'Zone A', 'E01,E02'),
 (3, 'E03', 'A-02', 3, 'か', 2, 'K', 5, 'カッパ材料株式会社', 2, 'Kappa Materials Ltd.', 5, 'かっぱざいりょう',
  'https://kappa.example/', 'https://kappa.example/en/', '980-0001', '宮城県仙台市3-3', '3-3 Sendai, Miyagi', '022-000-0003', 'info@kappa.example',
  '高純度の試料と基板。', 'High-purity samples and substrates.', 120, 40, 180, 80, 'ex1', 1, '機器展示', 'Equipment', 'mat', 1, 'Aゾーン', 'Zone A', ''),
 (4, 'E04', 'B-01', 4, 'か', 2, 'G', 4, '学術書房', 3, 'Gakujutsu Shobo', 4, 'がくじゅつしょぼう',
  'https://gakujutsu.example/', 'https://gakujutsu.example/en/', '812-0001', '福岡県福岡市4-4', '4-4 Fukuoka', '092-000-0004', 'info@gakujutsu.example',
  '物理と化学の専門書。', 'Books on physics and chemistry.', 40, 160, 100, 200, 'ex2', 2, '書籍展示', 'Books', 'book', 2, 'Bゾーン', 'Zone B', ''),
 (5, 'E05', 'B-02', 5, 'た', 3, 'D', 3, 'デルタ計測', 4, 'Delta Instruments', 3, 'でるたけいそく',
  'https://delta.example/', 'https://delta.example/en/', '460-0001', '愛知県名古屋市5-5', '5-5 Nagoya, Aichi', '052-000-0005', 'info@delta.example',
  '測定装置と解説書。', 'Measuring instruments and manuals.', 120, 160, 180, 200, 'ex1', 1, '機器展示', 'Equipment', 'inst,book', 2, 'Bゾーン', 'Zone B', '');
