-- Sample rows of the example web application (run after sql/hygeia-schema.sql and sql/biz-schema.sql).

-- System parameters. save_tag_state=1 lets grids keep hidden columns per user.
INSERT INTO SYS_PARAMETER (param_code, param_value) VALUES
	('system_name', 'Example System'),
	('save_tag_state', '1'),
	('show_icon', '1'),
	('watermark_flag', '1'),
	('watermark_template', '${parameters.system_name} - ${user.userName} (${user.loginUser})'),
	('datawindow_version', '120');

-- Code tables: aac004 sex (with a local table for 430100), aka130 business types, aae140 insurance types.
INSERT INTO SYS_CODE_TABLE_DETAIL (code_type, data_value, display_value, sort_no) VALUES
	('aac004', '1', 'Male', 1),
	('aac004', '2', 'Female', 2),
	('aac004$430100', '1', 'Male (Changsha)', 1),
	('aac004$430100', '2', 'Female (Changsha)', 2),
	('aka130', '11', 'Outpatient', 1),
	('aka130', '21', 'Inpatient', 2),
	('aae140', '310', 'Basic medical insurance', 1),
	('aae140', '390', 'Resident medical insurance', 2);

-- Data window configuration used by datawindow.jsp.
INSERT INTO SYS_DATAWINDOW (datawindow_name, file_name, datawindow_object, column_list) VALUES
	('dw_person', 'person.pbd', 'd_person', 'aac001,aac003,aac004,aae140');

-- Administrative divisions (AAB301): a province, two cities and their counties.
INSERT INTO aa10 (aaa100, aaa102, aaa103) VALUES
	('AAB301', '430000', 'Hunan'),
	('AAB301', '430100', 'Changsha'),
	('AAB301', '430102', 'Furong'),
	('AAB301', '430103', 'Tianxin'),
	('AAB301', '430200', 'Zhuzhou'),
	('AAB301', '430202', 'Hetang'),
	('AAB301', '440000', 'Guangdong'),
	('AAB301', '440100', 'Guangzhou'),
	('AAB301', '440103', 'Liwan');

-- Pooling areas.
INSERT INTO aa13 (aaa027, aaa129) VALUES ('430100', 'Changsha pool'), ('430200', 'Zhuzhou pool');

-- Treatment types by business type.
INSERT INTO kce2 (bka003, bka032, aka130) VALUES
	('1101', 'General outpatient', '11'),
	('1102', 'Chronic disease outpatient', '11'),
	('2101', 'General inpatient', '21'),
	('2102', 'Day surgery', '21');

-- Towns, villages and village groups with their names in ae10.
INSERT INTO ae10 (aaz001, aab069) VALUES
	('43010001', 'East Town'),
	('43010002', 'West Town'),
	('4301000101', 'Pine Village'),
	('4301000102', 'Maple Village'),
	('4301000201', 'River Village');
INSERT INTO af08 (aaf013, aaa027, baf014) VALUES ('43010001', '430100', 1), ('43010002', '430100', 1);
INSERT INTO af02 (aaz070, aaf013, baf014) VALUES
	('4301000101', '43010001', 1),
	('4301000102', '43010001', 1),
	('4301000201', '43010002', 1);
INSERT INTO afa1 (baf003, baf005, aaz070, baf014) VALUES
	('430100010101', 'Group 1', '4301000101', 1),
	('430100010102', 'Group 2', '4301000101', 1),
	('430100010201', 'Group 1', '4301000102', 1);
