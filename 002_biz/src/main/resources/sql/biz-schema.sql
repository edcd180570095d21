-- Business tables read by the chooser tags (002_biz). Only the columns the tags' SQL uses.

-- Administrative divisions: aaa100 is the code type (AAB301), aaa102 the division code
-- (province ends in 0000, city in 00, county otherwise), aaa103 its name.
CREATE TABLE aa10 (
	aaa100 VARCHAR(20) NOT NULL,
	aaa102 VARCHAR(20) NOT NULL,
	aaa103 VARCHAR(100),
	PRIMARY KEY (aaa100, aaa102)
);

-- Pooling areas: aaa027 code, aaa129 name.
CREATE TABLE aa13 (
	aaa027 VARCHAR(20) NOT NULL,
	aaa129 VARCHAR(100),
	PRIMARY KEY (aaa027)
);

-- Treatment types: bka003 code, bka032 name, aka130 the business type they belong to.
CREATE TABLE kce2 (
	bka003 VARCHAR(20) NOT NULL,
	bka032 VARCHAR(100),
	aka130 VARCHAR(20),
	PRIMARY KEY (bka003)
);

-- Organisations: aaz001 id (a town's aaf013 or a village's aaz070), aab069 name.
CREATE TABLE ae10 (
	aaz001 VARCHAR(20) NOT NULL,
	aab069 VARCHAR(200),
	PRIMARY KEY (aaz001)
);

-- Towns and streets: aaf013 id, aaa027 pooling area, baf014 1 when active.
CREATE TABLE af08 (
	aaf013 VARCHAR(20) NOT NULL,
	aaa027 VARCHAR(20),
	baf014 NUMBER(1),
	PRIMARY KEY (aaf013)
);

-- Villages: aaz070 id, aaf013 their town, baf014 1 when active.
CREATE TABLE af02 (
	aaz070 VARCHAR(20) NOT NULL,
	aaf013 VARCHAR(20),
	baf014 NUMBER(1),
	PRIMARY KEY (aaz070)
);

-- Village groups: baf003 id, baf005 name, aaz070 their village, baf014 1 when active.
CREATE TABLE afa1 (
	baf003 VARCHAR(20) NOT NULL,
	baf005 VARCHAR(100),
	aaz070 VARCHAR(20),
	baf014 NUMBER(1),
	PRIMARY KEY (baf003)
);
