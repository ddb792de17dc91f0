#!/usr/bin/env bash
# Readies the alert database, then builds and starts scanmap3d from the project root.
set -eu
cd "$(dirname "$0")"
bash db.sh
mvn -q compile exec:exec
