CREATE TABLE IF NOT EXISTS user_mgmt_user (
	id INT UNSIGNED NOT NULL AUTO_INCREMENT PRIMARY KEY,
	username VARCHAR(40) NOT NULL,
	email VARCHAR(255) NOT NULL,
	first_name VARCHAR(40) NOT NULL,
	last_name VARCHAR(60) NOT NULL,
	organization VARCHAR(2000) NULL,
	enabled TINYINT(1) NOT NULL DEFAULT 1,
	global_admin_user TINYINT(1) NOT NULL DEFAULT 0,
	created_date_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	created_remote_ip VARCHAR(45) NULL,
	last_login_date_time DATETIME NULL,
	last_login_remote_ip VARCHAR(45) NULL,
	UNIQUE KEY email (email),
	UNIQUE KEY username (username),
	KEY last_name (last_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user_mgmt_user_password (
	user_id INT UNSIGNED NOT NULL PRIMARY KEY,
	password_salt VARBINARY(16) NOT NULL,
	password_hash VARBINARY(32) NOT NULL,
	last_changed_date_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	last_changed_remote_ip VARCHAR(45) NULL,
	FOREIGN KEY (user_id) REFERENCES user_mgmt_user (id) ON DELETE CASCADE
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS user_mgmt_session_key (
	session_key VARCHAR(64) CHARACTER SET ascii COLLATE ascii_bin NOT NULL PRIMARY KEY,
	user_id INT UNSIGNED NOT NULL,
	created_date_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	UNIQUE KEY user_id (user_id),
	FOREIGN KEY (user_id) REFERENCES user_mgmt_user (id) ON DELETE CASCADE
) ENGINE=InnoDB;
