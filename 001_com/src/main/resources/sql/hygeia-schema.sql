-- Framework tables of the tag library.

-- Per-user settings, such as a grid's hidden columns (config_code "grid_hidecol:<grid id>:<request path>").
CREATE TABLE sys_user_config (
	user_id VARCHAR(50) NOT NULL,
	user_kind VARCHAR(20) NOT NULL,
	config_code VARCHAR(500) NOT NULL,
	config_value VARCHAR(4000),
	PRIMARY KEY (user_id, user_kind, config_code)
);

-- Code tables: display text of each data value of a code type. A local code table is a type of
-- its own, named type$local (for example aac004$430100). sort_no orders the entries.
CREATE TABLE SYS_CODE_TABLE_DETAIL (
	code_type VARCHAR(100) NOT NULL,
	data_value VARCHAR(100) NOT NULL,
	display_value VARCHAR(200) NOT NULL,
	sort_no INTEGER,
	PRIMARY KEY (code_type, data_value)
);

-- System parameters, such as system_name, save_tag_state, show_icon, watermark_flag,
-- watermark_template and datawindow_version.
CREATE TABLE SYS_PARAMETER (
	param_code VARCHAR(100) NOT NULL,
	param_value VARCHAR(4000),
	PRIMARY KEY (param_code)
);

-- Data window configurations, found by datawindow_name (the datawindow tag's name attribute).
CREATE TABLE SYS_DATAWINDOW (
	datawindow_name VARCHAR(100) NOT NULL,
	file_name VARCHAR(200) NOT NULL,
	datawindow_object VARCHAR(100) NOT NULL,
	column_list VARCHAR(4000) NOT NULL,
	PRIMARY KEY (datawindow_name)
);
