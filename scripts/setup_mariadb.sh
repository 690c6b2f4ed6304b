#!/usr/bin/env bash
# Installs mariadb-server from Debian's packages if it is missing, starts it, creates the database
# and its user named in the settings file, and loads the schema.  Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
settings=${1:-src/main/resources/user_mgmt_central.properties}
prop() { sed -n "s/^$1=//p" "$settings" | tr -d '\r'; }
db=$(prop db.url); db=${db##*/}; db=${db%%\?*}
user=$(prop db.user)
password=$(prop db.password)

if ! command -v mariadbd >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld
	chown mysql:mysql /run/mysqld
	mysqld_safe >/dev/null 2>&1 &
	for _ in $(seq 1 60); do
		mariadb-admin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';
SQL
mariadb "$db" < src/main/resources/user_mgmt_central_schema.sql
echo "MariaDB ready: database $db"
