#!/usr/bin/env bash
# Readies the alert database that scanmap3d.conf names: starts MariaDB on its host with a data
# directory of its own (.mariadb/) when nothing answers there, makes the database, its login and
# the tests' own database (NAME_test), and loads the schema and the sensor stand-in's alerts
# (stubs/alerts.sql) when the tables are missing.
set -eu
root=$(cd "$(dirname "$0")" && pwd)
cd "$root"
setting() { grep -v '^#' scanmap3d.conf | grep . | sed -n "$1p" | cut -d= -f2- | tr -d '[:space:]'; }
db=$(setting 1); login=$(setting 2); password=$(setting 3); host=$(setting 4)
data="$root/.mariadb"
sock="$data/mysqld.sock"

if ! mariadb-admin --host="$host" --port=3306 --connect-timeout=2 ping >/dev/null 2>&1; then
  mkdir -p "$data"
  if [ ! -d "$data/db/mysql" ]; then
    mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$data/db" >"$data/install.log" 2>&1
  fi
  nohup mariadbd --no-defaults --user="$(id -un)" --datadir="$data/db" --socket="$sock" \
    --bind-address="$host" --port=3306 >"$data/mariadbd.log" 2>&1 &
  for _ in $(seq 60); do
    mariadb-admin --socket="$sock" ping >/dev/null 2>&1 && break
    sleep 0.5
  done
fi

admin=(mariadb --user=root)
[ -S "$sock" ] && admin+=(--socket="$sock")
"${admin[@]}" <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\`;
CREATE DATABASE IF NOT EXISTS \`${db}_test\`;
CREATE USER IF NOT EXISTS '$login'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$login'@'%' IDENTIFIED BY '$password';
GRANT ALL ON \`$db\`.* TO '$login'@'localhost', '$login'@'%';
GRANT ALL ON \`${db}_test\`.* TO '$login'@'localhost', '$login'@'%';
SQL
if [ -z "$("${admin[@]}" -N -e "SHOW TABLES LIKE 'event'" "$db")" ]; then
  cat src/main/resources/schema.sql stubs/alerts.sql | "${admin[@]}" "$db"
fi
